package com.torbevio.cbplayer.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.core.PlayableContent

/** The app's navigation graph: each destination runs the first commit's composable body for it. */
@Composable
fun CBPlayerNavGraph(navController: NavHostController) {
    // What the "player" destination plays: set with its start position and resume flag before
    // navigating to Routes.PLAYER (details, episodes, continue watching).
    val playerContent = remember { mutableStateOf<PlayableContent?>(null) }
    val playerStartPosition = remember { mutableStateOf(0L) }
    val playerResume = remember { mutableStateOf(false) }
    NavHost(navController, startDestination = "splash") {
        composable("splash") {}
    }
}
