/*
 * Drives MainActivity's Compose navigation graph under Robolectric on a 960x540 dp screen, after
 * logging demo in against the panel with a fixed MAC. open swaps the activity's content for the
 * graph and navigates to a route with nothing behind it. waitFor and gone poll the semantics tree
 * while the main looper runs, since categories, search results and details arrive asynchronously.
 * Each test walks from a category to a title and its details or episodes, or to the empty state,
 * and asserts by the texts shown.
 */
package com.torbevio.cbplayer.feature

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasSetTextAction
import androidx.lifecycle.ViewModelProvider
import app.core.AppComponentImpl
import app.core.DeviceData
import app.core.NavigationController
import app.core.Routes
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.Stubs
import com.torbevio.cbplayer.core.cache.PlaybackEntry
import com.torbevio.cbplayer.feature.episodes.EpisodeSelectionViewModel
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The movies, series, details and episode screens in MainActivity's navigation graph against the
 * stand-in panel, logged in as demo.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class CatalogScreensTest {
    /**
     * The rule launches MainActivity before setUp runs, so the activity and its application exist
     * when the component is read.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var component: AppComponentImpl
    private lateinit var nav: NavigationController

    @Before
    fun setUp() {
        Stubs.ensureRunning()
        component = (rule.activity.application as CBPlayerApp).component
        // Logging in before any screen opens gives the catalogue screens an active account on the
        // panel at localhost:8711.
        runBlocking { component.authRepository.login(DeviceData("demo", "demo123", "02:CB:00:00:00:07"), "02:CB:00:00:00:07", "http://localhost:8711") }
    }

    /** The activity's graph, held here, opened at [route]. */
    private fun open(route: String) {
        // nav is assigned from inside the composition, so it is only usable after the wait that
        // follows.
        StartTestSupport.showGraph(rule.activity) { nav = it }
        rule.waitForIdle()
        // A post-login loading that ends while it is still leaving navigates on to the dashboard:
        // the route is opened again once the screens that left are gone.
        repeat(3) {
            rule.runOnUiThread { StartTestSupport.openAlone(nav, route) }
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            rule.waitForIdle()
            if (nav.currentDestination?.route == route) return
        }
    }

    private fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntil(60_000) {
            // Each poll advances the main looper by 50 ms, so delayed work posted by the screens
            // gets to run.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
        }

    private fun gone(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty()

    @Test
    fun moviesOfACategoryNarrowedBySearchOpenTheirDetails() {
        open(Routes.MOVIES)
        waitFor("Ação")
        rule.onNodeWithText("Ação").performClick()
        waitFor("Operação Cobalto")
        // Picking Ação filters the list, so a title the filter leaves out must disappear.
        rule.waitUntil(5_000) { gone("Café com Limão") }
        // The single node with a set-text action is taken as the search field; typing narrows the
        // list to titles that match Última.
        rule.onNode(hasSetTextAction()).performTextInput("Última")
        rule.waitUntil(5_000) { gone("Operação Cobalto") }
        rule.onNodeWithText("A Última Fronteira").performClick()
        waitFor("Dois irmãos cruzam o deserto.")
        rule.onNodeWithText("A Última Fronteira").assertExists()
    }

    @Test
    fun anUnknownSearchShowsTheEmptyState() {
        open(Routes.MOVIES)
        waitFor("Operação Cobalto")
        // performTextReplacement replaces any existing text instead of appending to it.
        rule.onNode(hasSetTextAction()).performTextReplacement("zzz")
        waitFor("Nenhum filme encontrado")
    }

    @Test
    fun aSeriesOpensItsEpisodesBySeasonWithTheirStreamsAndResumeMark() {
        runBlocking {
            val key = component.accountsStore.getActiveUserKey()!!
            // This records 30 s of 60 s for series 501, episode S01E02, under the active user; the
            // episodes screen shows its Continuar mark from this entry.
            component.playbackHistoryStore.recordPlayback(key, PlaybackEntry.newBuilder().setContentKey("tv:501:S01E02")
                .setEpisodeKey("5012|S01E02").setPositionMs(30_000).setDurationMs(60_000).build(), System.currentTimeMillis())
        }
        open(Routes.SERIES)
        waitFor("Drama")
        rule.onNodeWithText("Drama").performClick()
        rule.waitUntil(5_000) { gone("Pequenos Gigantes") }
        waitFor("Ventos do Sul")
        rule.onNodeWithText("Ventos do Sul").performClick()
        waitFor("Uma família de vinicultores.")
        rule.onNodeWithText("Episódios").performClick()
        waitFor("Temporada 1")
        // substring is needed because the resume label holds more text than Continuar.
        waitFor("Continuar", substring = true)
        rule.onNodeWithText("Temporada 2").performClick()
        waitFor("Geada", substring = true)
        // The view model comes from the current back stack entry, which is the instance the
        // episodes screen uses.
        val episodes = ViewModelProvider(nav.currentBackStackEntry!!)[EpisodeSelectionViewModel::class.java]
        // The expected URL is built from the panel, the username, the password and episode 5021.
        assertEquals("http://localhost:8711/series/demo/demo123/5021.mp4", runBlocking { episodes.fetchStreamUrl(501, 5021) })
    }
}
