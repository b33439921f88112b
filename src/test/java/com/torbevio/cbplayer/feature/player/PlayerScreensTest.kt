package com.torbevio.cbplayer.feature.player

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModel
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.lifecycle.ViewModelProvider
import app.core.DeviceData
import app.core.NavigationController
import app.core.Routes
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.Stubs
import com.torbevio.cbplayer.core.cache.PlaybackEntry
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel
import com.torbevio.cbplayer.feature.StartTestSupport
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
 * Watching and from its details (resume prompt); an episode near its end followed by the next; a
 * missing stream's error screen and retry; a channel picked in live TV playing in the live player.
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
        StartTestSupport.showGraph(rule.activity) { nav = it }
        rule.waitForIdle()
        rule.runOnUiThread { StartTestSupport.openAlone(nav, route) }
    }

    private val key get() = runBlocking { component.accountsStore.getActiveUserKey()!! }

    /** Leaves [vm]'s movie, once loaded, paused at [ms] (stopping saves where it is) for the movies list. */
    private fun leaveAt(vm: PlayerViewModel, ms: Long) {
        until { vm.uiState.value.player!!.duration > 0 }
        rule.runOnUiThread { vm.uiState.value.player!!.run { pause(); seekTo(ms) }; vm.stop() }
        until { runBlocking { component.playbackHistoryStore.getEntry(key, "movie:1001") }?.positionMs == ms }
        rule.runOnUiThread { nav.popBackStack(Routes.MOVIES, false) }
    }

    /** Opens the movie from its details again: the player asks first, and starts (held paused) from the [answer]. */
    private fun reopen(answer: String): Long {
        click("Operação Cobalto")
        click("Assistir")
        viewModelAt(Routes.PLAYER, PlayerViewModel::class.java) { it.uiState.value.resumePrompt != null }.uiState.value.player!!.holdPaused()
        rule.onNode(hasText("Continuar assistindo?")).assertExists()
        rule.onNode(hasText(answer)).performClick()
        return player().uiState.value.player!!.currentPosition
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
        leaveAt(first, 60_000)

        rule.onNode(hasContentDescription("Continuar assistindo")).performClick()
        click("01:00 / 05:00")
        val again = player()
        assertTrue(again.uiState.value.player!!.currentPosition >= 60_000)
        leaveAt(again, 90_000)
        // Opened again from its details, it offers to resume (or to start over).
        assertTrue(reopen("Continuar de 01:30") in 90_000L..100_000L)
        rule.runOnUiThread { nav.popBackStack(Routes.MOVIES, false) }
        assertTrue(reopen("Começar do início") < 10_000)
    }

    /** Pauses as it is first asked to play (Robolectric plays as fast as it decodes). */
    private fun Player.holdPaused() = addListener(object : Player.Listener {
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            if (playWhenReady) removeListener(this).also { pause() }
        }
    })

    @Test
    fun anEpisodeNearItsEndOffersTheNextEpisodeWhichThenPlays() {
        open(Routes.SERIES) {
            component.playerSettingsStore.setAutoPlayEnabled(true)
            component.playbackHistoryStore.recordPlayback(key, PlaybackEntry.newBuilder().setContentKey("tv:501:S01E02")
                .setEpisodeKey("5012|S01E02").setPositionMs(200_000).setDurationMs(300_000).build(), System.currentTimeMillis())
        }
        component.exoPlayerPool.run { release(acquire().apply { holdPaused() }) } // the episode's player
        click("Ventos do Sul")
        click("Episódios")
        click("A Colheita")
        until { rule.onAllNodes(hasText("Próximo episódio")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("S02E01")).assertExists() // the episode offered, not the one ending
        click("Assistir agora")
        val vm = viewModelAt(Routes.PLAYER, PlayerViewModel::class.java) {
            it.uiState.value.player?.currentMediaItem?.localConfiguration?.uri.toString().endsWith("/series/demo/demo123/5021.mp4")
        }
        until { vm.uiState.value.isPlaying }
        assertEquals("Ventos do Sul - S02E01", vm.uiState.value.content!!.title)
    }

    @Test
    fun aMissingStreamShowsTheErrorScreenAndTentarNovamenteLoadsItAgain() {
        open(Routes.MOVIES)
        click("Sinal Perdido")
        click("Assistir")
        val vm = viewModelAt(Routes.PLAYER, PlayerViewModel::class.java) { it.uiState.value.error != null }
        var errors = 0
        vm.uiState.value.player!!.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) { errors++ }
        })
        click("Tentar novamente")
        until { errors > 0 && vm.uiState.value.error != null }
        rule.onNode(hasText("Tentar novamente")).assertExists()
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
