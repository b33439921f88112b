package com.torbevio.cbplayer.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.core.PlayableContent
import app.core.Routes
import app.core.ViewModelFactories
import app.core.livePlayerRoute
import com.torbevio.cbplayer.feature.livetv.LiveFavoritesScreen
import com.torbevio.cbplayer.feature.sports.SportsScreen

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
        composable(Routes.SPORTS) {
            SportsScreen({ navController.popBackStack() }, viewModel(factory = ViewModelFactories.createFactory(null, currentComposer)))
        }
        composable(Routes.LIVE_FAVORITES) {
            LiveFavoritesScreen(onBack = { navController.popBackStack() }, onOpenChannel = { navController.navigate(livePlayerRoute(it)) })
        }
    }
}
