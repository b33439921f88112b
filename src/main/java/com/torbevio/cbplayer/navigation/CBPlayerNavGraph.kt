package com.torbevio.cbplayer.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

/** The app's navigation graph: each destination runs the first commit's composable body for it. */
@Composable
fun CBPlayerNavGraph(navController: NavHostController) {
    NavHost(navController, startDestination = "splash") {
        composable("splash") {}
    }
}
