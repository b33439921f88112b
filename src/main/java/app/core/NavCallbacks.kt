/*
 * Route strings for the navigation graph, plus callback objects that turn a fixed index into one
 * navigation action. Each callback class holds the controller and an index set at construction.
 * Its invoke switches on that index, so an index with no branch does nothing. login and postLogin
 * fill the query placeholders of LOGIN and POST_LOGIN. navigateClearing pops the whole graph,
 * inclusive, before opening a route.
 */
package app.core

import android.net.Uri

/** The routes of the navigation graph (com.torbevio.cbplayer.navigation.CBPlayerNavGraph). */
object Routes {
    const val SPLASH = "splash"
    const val ENTRY = "entry"
    const val UPDATE = "update"
    const val LOGIN = "login?newAccount={newAccount}"
    const val POST_LOGIN = "post_login_loading?forceRefresh={forceRefresh}"
    const val DASHBOARD = "dashboard"
    const val MENU = "menu"
    const val WEBVIEW = "webview?title={title}&url={url}"
    const val SPORTS = "sports"
    const val MOVIES = "movies"
    const val SERIES = "series"
    const val CONTENT_DETAILS = "content_details"
    const val EPISODES = "episodes"
    const val PLAYER = "player"
    const val CONTINUE_WATCHING = "continue_watching"
    const val FAVORITES = "favorites"
    const val LIVE_TV = "live_tv"
    const val LIVE_PLAYER = "live_player/{streamId}?directSource={directSource}&channelName={channelName}&categoryId={categoryId}"
    const val LIVE_FAVORITES = "live_favorites"
    const val SETTINGS = "settings"

    /**
     * For example, postLogin(true) gives "post_login_loading?forceRefresh=true", which fits the
     * POST_LOGIN pattern.
     */
    fun login(newAccount: Boolean = false) = "login?newAccount=$newAccount"
    fun postLogin(forceRefresh: Boolean = false) = "post_login_loading?forceRefresh=$forceRefresh"
}

/** Opens [route] as the only destination: the back stack is cleared first. */
fun AppNavController.navigateClearing(route: String) = navigate(route) { popUpTo(graph.id) { inclusive = true } }

/**
 * The callbacks the graph's destinations hand their screens; the index says which callback of
 * which destination it is (NavGraphLambda).
 */
class NavLambda(val navController: AppNavController, val index: Int) : () -> Unit {
    override fun invoke() {
        when (index) {
            // Popping up to and including SPLASH means SPLASH is no longer on the back stack once
            // ENTRY opens.
            0 -> navController.navigate(Routes.ENTRY) { popUpTo(Routes.SPLASH) { inclusive = true } }
            18, 20 -> navController.navigate(Routes.LIVE_FAVORITES)
            19 -> navController.popBackStack()
            // Indices 21 to 24 and 28 open their route as the only destination, so going back
            // cannot return to the calling screen.
            21 -> navController.navigateClearing(Routes.UPDATE)
            22 -> navController.navigateClearing(Routes.login())
            23 -> navController.navigateClearing(Routes.postLogin())
            24 -> navController.navigateClearing(Routes.DASHBOARD)
            25 -> navController.popBackStack()
            26 -> navController.navigate(Routes.SPORTS)
            // Index 27 reloads after login with forceRefresh=true but keeps the back stack, unlike
            // 23.
            27 -> navController.navigate(Routes.postLogin(forceRefresh = true))
            28 -> navController.navigateClearing(Routes.login())
            29 -> navController.popBackStack()
        }
    }
}

class NavCallback(val navController: AppNavController, val index: Int) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> navController.navigate(Routes.SETTINGS)
            1 -> navController.popBackStack()
            2 -> navController.navigate(Routes.SETTINGS)
        }
    }
}

class NavHandler(val navController: AppNavController, val index: Int) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> navController.navigate(Routes.SPORTS)
            1 -> navController.popBackStack()
            2 -> navController.navigateClearing(Routes.DASHBOARD)
            3 -> navController.navigateClearing(Routes.login())
        }
    }
}

/** The callbacks that open a page: [invoke] gets its URL. */
class NavListener(val navController: AppNavController, val index: Int) : (String) -> Unit {
    override fun invoke(url: String) {
        when (index) {
            // Only index 2 acts. The URL is form-encoded as UTF-8 and then passed through
            // Uri.encode, so the url argument carries it encoded twice. The title is encoded once.
            2 -> navController.navigate("webview?title=" + Uri.encode("Indicação de conteúdo") + "&url=" + Uri.encode(java.net.URLEncoder.encode(url, "UTF-8")))
        }
    }
}
