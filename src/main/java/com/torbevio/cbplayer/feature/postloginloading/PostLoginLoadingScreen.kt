package com.torbevio.cbplayer.feature.postloginloading

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.core.CoroutineTaskLambda
import app.core.LaunchedEffects
import app.core.appViewModel
import app.core.stepItems

/**
 * The post-login loading screen: the four steps (TV, movies, series, finishing) with their counts
 * and the current message; once the load is done it goes on to the dashboard. On an error it
 * offers to try again or to go back to the login.
 */
@Composable
fun PostLoginLoadingScreen(
    onCompleted: () -> Unit,
    onBackToLogin: () -> Unit,
    viewModel: PostLoginLoadingViewModel = appViewModel()
) {
    val stateHolder = viewModel.uiState.collectAsState()
    val state = stateHolder.value
    // Goes on once the state reports the load done.
    LaunchedEffects.LaunchedEffect(state.isDone, CoroutineTaskLambda({ onCompleted() }, stateHolder, null, 18), currentComposer, 0)
    Surface(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().padding(32.dp), Arrangement.spacedBy(12.dp)) {
            Text(state.message, style = MaterialTheme.typography.headlineSmall)
            state.stepItems.forEach { step ->
                Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween) {
                    Text(
                        (if (step.done) "✓ " else "• ") + step.title,
                        fontWeight = if (step.active) FontWeight.Bold else FontWeight.Normal
                    )
                    Text(step.count)
                }
            }
            val error = state.errorMessage
            if (error != null) {
                Text(error, color = MaterialTheme.colorScheme.error)
                Button(onClick = { viewModel.retry() }) { Text("Tentar novamente") }
                TextButton(onClick = onBackToLogin) { Text("Voltar ao login") }
            } else if (state.isFallbackMode) {
                Button(onClick = onCompleted) { Text("Continuar") }
            } else if (state.isLoading) {
                CircularProgressIndicator()
            }
        }
    }
}
