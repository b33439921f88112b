package com.torbevio.cbplayer.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.core.Routes
import app.core.ViewModelFactories
import com.torbevio.cbplayer.feature.sports.SportsScreen

/** The app's navigation graph: each destination runs the first commit's composable body for it. */
@Composable
fun CBPlayerNavGraph(navController: NavHostController) {
    NavHost(navController, startDestination = "splash") {
        composable("splash") {}
        composable(Routes.SPORTS) {
            SportsScreen({ navController.popBackStack() }, viewModel(factory = ViewModelFactories.createFactory(null, currentComposer)))
        }
    }
}
