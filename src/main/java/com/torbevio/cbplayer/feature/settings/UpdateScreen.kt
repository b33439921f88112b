/*
 * Shows the update screen: a title, a checking message until updateStatus is set, and the download
 * and install controls. One coroutine is started for the screen's lifetime, and all later changes
 * come through uiState.
 */
package com.torbevio.cbplayer.feature.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.core.ComposableLambdas
import app.core.ScreenBackgroundColor
import app.core.UpdateControls
import app.core.ViewModelCoroutine

/** The update the splash found: its version, and the download and install with progress. */
@Composable
fun UpdateScreen(viewModel: SettingsViewModel) {
    val uiState by viewModel.uiState.collectAsState()
    // The update data loads once, waited for at most 10 s.
    LaunchedEffect(Unit) { ViewModelCoroutine(viewModel, null, 13).invoke(null) }
    Surface(Modifier.fillMaxSize(), color = ScreenBackgroundColor, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.padding(24.dp)) {
            ComposableLambdas.UPDATE_TITLE.invoke(currentComposer, 0)
            // The controls are drawn below this message in every case.
            if (uiState.updateStatus == null) Text("Verificando atualização...")
            UpdateControls(uiState, viewModel)
        }
    }
}
