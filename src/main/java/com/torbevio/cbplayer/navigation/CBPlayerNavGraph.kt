package com.torbevio.cbplayer.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.core.Routes
import app.core.livePlayerRoute
import com.torbevio.cbplayer.feature.livetv.LiveFavoritesScreen

/** The app's navigation graph: each destination runs the first commit's composable body for it. */
@Composable
fun CBPlayerNavGraph(navController: NavHostController) {
    NavHost(navController, startDestination = "splash") {
        composable("splash") {}
        composable(Routes.LIVE_FAVORITES) {
            LiveFavoritesScreen(onBack = { navController.popBackStack() }, onOpenChannel = { navController.navigate(livePlayerRoute(it)) })
        }
    }
}
