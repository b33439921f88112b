/*
 * Shows a centred column on a dark, fixed background with a title and three buttons. Each button
 * passes its click straight to one of the callbacks, and the screen holds no state of its own.
 */
package com.torbevio.cbplayer.feature.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** The dashboard's menu: settings, the sports schedule, or back. */
@Composable
fun MenuScreen(onBack: () -> Unit, onSettings: () -> Unit, onSports: () -> Unit) {
    // Arrangement.Center and CenterHorizontally centre the title and buttons both ways within the
    // full screen.
    Column(Modifier.fillMaxSize().background(Color(0xFF1A1A2E)), Arrangement.Center, Alignment.CenterHorizontally) {
        Text("Menu", color = Color.White)
        Button(onSettings) { Text("Configurações") }
        Button(onSports) { Text("Agenda de esportes") }
        Button(onBack) { Text("Voltar") }
    }
}
