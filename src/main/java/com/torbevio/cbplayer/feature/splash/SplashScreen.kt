/*
 * Holds the two start-up composables, both drawn with the same name and progress spinner.
 * SplashIntro hands over at once, while SplashScreen waits for SplashViewModel's state and calls
 * the navigation callback that matches it.
 */
package com.torbevio.cbplayer.feature.splash

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.core.appViewModel

/** The first screen: the app's name while the start-up screen is opened. */
@Composable
fun SplashIntro(onFinished: () -> Unit) {
    // Runs once, on the first composition.
    LaunchedEffect(Unit) { onFinished() }
    SplashContent()
}

/**
 * The start-up screen: the update check and the automatic login run in [viewModel], and the
 * screen goes where they end.
 */
@Composable
fun SplashScreen(
    onNavigateToUpdate: () -> Unit,
    onNavigateToLogin: () -> Unit,
    onNavigateToPostLogin: () -> Unit,
    onNavigateToDashboard: () -> Unit,
    viewModel: SplashViewModel = appViewModel()
) {
    val state by viewModel.uiState.collectAsState()
    // Restarts on each new state, so each destination state triggers its callback once; repeating
    // the same object does not trigger it again.
    LaunchedEffect(state) {
        when (state) {
            SplashUiState.NavigateToUpdate -> onNavigateToUpdate()
            SplashUiState.NavigateToLogin -> onNavigateToLogin()
            SplashUiState.NavigateToPostLoginLoading -> onNavigateToPostLogin()
            SplashUiState.NavigateToDashboard -> onNavigateToDashboard()
            // While loading, the screen stays as it is.
            SplashUiState.Loading -> {}
        }
    }
    SplashContent()
}

@Composable
private fun SplashContent() {
    Surface(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
            Text("CB Player", style = MaterialTheme.typography.headlineMedium)
            CircularProgressIndicator()
        }
    }
}
