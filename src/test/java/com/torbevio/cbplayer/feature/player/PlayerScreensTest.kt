package com.torbevio.cbplayer.feature.player

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.DeviceData
import app.core.NavigationController
import app.core.Routes
import app.core.rememberAppNavController
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.Stubs
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel
import com.torbevio.cbplayer.navigation.CBPlayerNavGraph
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * From MainActivity's navigation graph: a movie played from its details, then again from Continue
 * Watching; a channel picked in live TV playing in the live player.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class PlayerScreensTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var nav: NavigationController
    private val component get() = (rule.activity.application as CBPlayerApp).component

    /** Waits for [done], running the main looper (and its clock) meanwhile. */
    private fun until(done: () -> Boolean) = rule.waitUntil(60_000) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); done() }

    private fun click(text: String) {
        until { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasText(text, substring = true)).onFirst().performClick()
    }

    /** The view model of the [route] destination, once its screen has made it and it is [ready]. */
    private fun <T : ViewModel> viewModelAt(route: String, type: Class<T>, ready: (T) -> Boolean): T {
        var vm: T? = null
        until {
            vm = nav.currentBackStackEntry?.takeIf { it.destination.route == route }
                ?.let { runCatching { ViewModelProvider(it)[type] }.getOrNull() }
            vm?.let(ready) == true
        }
        return vm!!
    }

    private fun player() = viewModelAt(Routes.PLAYER, PlayerViewModel::class.java) { it.uiState.value.player?.mediaItemCount == 1 }

    /** MainActivity showing the app's graph, held here, logged in as demo (then [prepare]), opened at [route]. */
    private fun open(route: String, prepare: suspend () -> Unit = {}) {
        Stubs.ensureRunning()
        runBlocking {
            component.authRepository.login(DeviceData("demo", "demo123", "02:CB:00:00:00:19"), "02:CB:00:00:00:19", "http://localhost:8711")
            prepare()
        }
        rule.activity.runOnUiThread { rule.activity.setContent { CBPlayerNavGraph(rememberAppNavController().also { nav = it }) } }
        rule.waitForIdle()
        rule.runOnUiThread { nav.navigate(route) }
    }

    @Test
    fun aMoviePlayedFromItsDetailsComesBackFromContinueWatchingWhereItWasLeft() {
        open(Routes.MOVIES)
        click("Operação Cobalto")
        click("Assistir")
        val first = player()
        val exo = first.uiState.value.player!!
        assertEquals("http://localhost:8711/movie/demo/demo123/1001.mp4", exo.currentMediaItem!!.localConfiguration!!.uri.toString())
        until { first.uiState.value.isPlaying }
        // Back stops the player (which saves where it is), then leaves.
        rule.runOnUiThread { exo.pause(); exo.seekTo(60_000); first.stop() }
        val key = runBlocking { component.accountsStore.getActiveUserKey()!! }
        until { runBlocking { component.playbackHistoryStore.getEntry(key, "movie:1001") }?.positionMs == 60_000L }
        rule.runOnUiThread { nav.popBackStack(Routes.MOVIES, false) }

        rule.onNode(hasContentDescription("Continuar assistindo")).performClick()
        click("01:00 / 05:00")
        val again = player()
        assertTrue(again.uiState.value.player!!.currentPosition >= 60_000)
    }

    @Test
    fun aChannelPickedInLiveTvPlaysItsStreamWithItsNameOnTheScreen() {
        open(Routes.LIVE_TV) { component.xtreamCatalogSync.ensureFullCatalogReady(30_000) }
        click("CB Notícias")
        val live = viewModelAt(Routes.LIVE_TV, LivePlayerViewModel::class.java) { it.livePlayer?.currentMediaItem != null }
        assertEquals("http://localhost:8711/live/demo/demo123/101.ts", live.livePlayer!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        until { rule.onAllNodes(hasText("CB Notícias")).fetchSemanticsNodes().size > 1 }
    }
}
