/*
 * Shows the sports page in WebViewScreen once the view model has a URL. Otherwise it shows a
 * spinner while loading, or the error text as a button that goes back.
 */
package com.torbevio.cbplayer.feature.sports

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.torbevio.cbplayer.feature.settings.WebViewScreen

/** The sports schedule page in a web view, or why there is none. */
@Composable
fun SportsScreen(onBack: () -> Unit, viewModel: SportsViewModel) {
    val state by viewModel.uiState.collectAsState()
    val url = state.url
    when {
        url != null -> WebViewScreen("Agenda de esportes", url, onBack)
        else -> Box(Modifier.fillMaxSize(), Alignment.Center) {
            // orEmpty shows an empty label when there is no error message.
            if (state.isLoading) CircularProgressIndicator() else TextButton(onBack) { Text(state.error.orEmpty()) }
        }
    }
}
