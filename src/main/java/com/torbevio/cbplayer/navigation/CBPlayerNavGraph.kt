package com.torbevio.cbplayer.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.Movie
import app.Series
import app.core.AppDispatchers
import app.core.DetailsLoadLambda
import app.core.Launchers
import app.core.NavGraphContent
import app.core.NavGraphContentLambda
import app.core.NavGraphLambda
import app.core.NavigationController
import com.torbevio.cbplayer.feature.settings.UpdateScreen
import app.core.PlayableContent
import app.core.PlayerScreen
import app.core.PlayerState
import app.core.Routes
import app.core.PlayCallback
import app.core.Scopes
import app.core.ViewModelFactories
import app.core.livePlayerRoute
import com.torbevio.cbplayer.feature.dashboard.DashboardActions
import com.torbevio.cbplayer.feature.dashboard.DashboardScreen
import com.torbevio.cbplayer.feature.continuewatching.ContinueWatchingScreen
import com.torbevio.cbplayer.feature.episodes.EpisodeSelectionScreen
import com.torbevio.cbplayer.feature.favorites.FavoritesScreen
import com.torbevio.cbplayer.feature.livetv.LiveFavoritesScreen
import com.torbevio.cbplayer.feature.sports.SportsScreen

/*
 * Hoisted states, remembered here and shared by the destinations:
 * - movieCategory / seriesCategory (String): the category last selected on the movies / series
 *   screen (NavGraphContent kinds 0/1 keep it through StateSyncLambda), selected again on return.
 * - details (PlayerState?): what the details (Routes.CONTENT_DETAILS, NavGraphContentLambda) and
 *   episodes (Routes.EPISODES) destinations show. The movies and series items (ItemSelectLambda),
 *   the favourites (NavGraphContent kind 2, its movieState) and the dashboard set it, then navigate
 *   to Routes.CONTENT_DETAILS.
 * - detailsGeneration (Int): bumped on each open; a background details load started for an older
 *   open leaves details alone.
 * - favoriteMovie (app.Movie?, kind 2's valueState) and selectedSeries (app.Series?, its
 *   selectedState): the movie or series last opened from favourites or the series list.
 * - playerContent / playerStartPosition / playerResume: what Routes.PLAYER plays; the details and
 *   episodes screens' play (PlayCallback) sets them, then navigates there.
 */

/** The app's navigation graph: each destination runs its composable body. */
@Composable
fun CBPlayerNavGraph(navController: NavHostController) {
    val appNav = navController as NavigationController
    val context = LocalContext.current
    val movieCategory = remember { mutableStateOf("") }
    val seriesCategory = remember { mutableStateOf("") }
    val details = remember { mutableStateOf<PlayerState?>(null) }
    val detailsGeneration = remember { mutableStateOf(0) }
    val selectedSeries = remember { mutableStateOf<Series?>(null) }
    val favoriteMovie = remember { mutableStateOf<Movie?>(null) }
    // What the "player" destination plays: set with its start position and resume flag before
    // navigating to Routes.PLAYER (details, episodes, continue watching).
    val playerContent = remember { mutableStateOf<PlayableContent?>(null) }
    val playerStartPosition = remember { mutableStateOf(0L) }
    val playerResume = remember { mutableStateOf(false) }
    NavHost(navController, startDestination = "splash") {
        composable(Routes.SPLASH) { NavGraphLambda(appNav, 1)(this, it, currentComposer, 0) }
        composable(Routes.ENTRY) { NavGraphLambda(appNav, 6)(this, it, currentComposer, 0) }
        composable(Routes.LOGIN, listOf(navArgument("newAccount") { defaultValue = "false" })) {
            NavGraphLambda(appNav, 7)(this, it, currentComposer, 0)
        }
        composable(Routes.POST_LOGIN, listOf(navArgument("forceRefresh") { type = NavType.BoolType; defaultValue = false })) {
            NavGraphLambda(appNav, 8)(this, it, currentComposer, 0)
        }
        composable(Routes.DASHBOARD) {
            DashboardScreen(viewModel(factory = ViewModelFactories.createFactory(null, currentComposer)), DashboardActions(
                openContent = {
                    details.value = it; detailsGeneration.value++; navController.navigate(Routes.CONTENT_DETAILS)
                    // a movie of a category's list comes without its overview: load it as the movies list does
                    if (it.overview == null && it.mediaType == "movie") Launchers.launch(Scopes.createScope(AppDispatchers.BACKGROUND), null,
                        DetailsLoadLambda(context, it, detailsGeneration.value, detailsGeneration, details as MutableState<Any?>, null, 7), 3)
                },
                openChannel = { navController.navigate(livePlayerRoute(it.streamId, it.name, it.categoryId.orEmpty(), it.directSource)) },
                openMenu = { navController.navigate(Routes.MENU) },
                openScreen = { navController.navigate(it) }
            ))
        }
        composable(Routes.MENU) { NavGraphLambda(appNav, 4)(this, it, currentComposer, 0) }
        composable(Routes.WEBVIEW) { NavGraphLambda(appNav, 5)(this, it, currentComposer, 0) }
        composable(Routes.UPDATE) {
            UpdateScreen(viewModel(factory = ViewModelFactories.createFactory(null, currentComposer)))
        }
        composable(Routes.SETTINGS) { NavGraphLambda(appNav, 3)(this, it, currentComposer, 0) }
        composable(Routes.SPORTS) {
            SportsScreen({ navController.popBackStack() }, viewModel(factory = ViewModelFactories.createFactory(null, currentComposer)))
        }
        composable(Routes.LIVE_TV) { NavGraphLambda(appNav, 0)(this, it, currentComposer, 0) }
        composable(Routes.LIVE_PLAYER, listOf(navArgument("streamId") { type = NavType.IntType })) {
            NavGraphLambda(appNav, 2)(this, it, currentComposer, 0)
        }
        composable(Routes.LIVE_FAVORITES) {
            LiveFavoritesScreen(onBack = { navController.popBackStack() }, onOpenChannel = { navController.navigate(livePlayerRoute(it)) })
        }
        composable(Routes.MOVIES) {
            NavGraphContent(appNav, movieCategory, details, detailsGeneration, selectedSeries, context, 0)(this, it, currentComposer, 0)
        }
        composable(Routes.SERIES) {
            NavGraphContent(appNav, seriesCategory, details, detailsGeneration, selectedSeries, context, 1)(this, it, currentComposer, 0)
        }
        composable(Routes.FAVORITES) {
            val open = NavGraphContent(appNav, favoriteMovie, details, detailsGeneration, context, selectedSeries)
            FavoritesScreen(
                viewModel(factory = ViewModelFactories.createFactory(null, currentComposer)),
                viewModel(factory = ViewModelFactories.createFactory(null, currentComposer)),
                viewModel(factory = ViewModelFactories.createFactory(null, currentComposer)),
                { navController.popBackStack() }, { item, movies, series, type -> open(item, movies, series, type) }
            )
        }
        composable(Routes.CONTENT_DETAILS) {
            NavGraphContentLambda(details, appNav, playerContent, playerStartPosition, playerResume)(this, it, currentComposer, 0)
        }
        composable(Routes.EPISODES) {
            details.value?.let { content ->
                EpisodeSelectionScreen(content, { appNav.popBackStack() }, PlayCallback(appNav, playerContent, playerStartPosition, playerResume, 2))
            }
        }
        composable(Routes.PLAYER) {
            playerContent.value?.let { content ->
                PlayerScreen(
                    content, playerStartPosition.value, playerResume.value, { navController.popBackStack() }, { navController.popBackStack() },
                    viewModel(factory = ViewModelFactories.createFactory(null, currentComposer)),
                    viewModel(factory = ViewModelFactories.createFactory(null, currentComposer))
                )
            }
        }
        composable(Routes.CONTINUE_WATCHING) {
            ContinueWatchingScreen({ navController.popBackStack() }, { content, position ->
                playerContent.value = content
                playerStartPosition.value = position
                playerResume.value = true
                navController.navigate(Routes.PLAYER)
            })
        }
    }
}
