package com.torbevio.cbplayer.feature.livetv

import android.view.KeyEvent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocusable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.requestFocus
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import app.core.DeviceData
import app.core.NavigationController
import app.core.Routes
import app.core.livePlayerRoute
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.Stubs
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel
import com.torbevio.cbplayer.feature.StartTestSupport
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The live TV, live player and live favourites destinations of MainActivity's navigation graph, logged in as demo on the stub panel. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class LiveScreensTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var nav: NavigationController

    @Before
    fun setUp() {
        Stubs.ensureRunning()
        val component = (rule.activity.application as CBPlayerApp).component
        runBlocking {
            component.authRepository.login(DeviceData("demo", "demo123", "02:CB:00:00:00:18"), "02:CB:00:00:00:18", "http://localhost:8711")
            assertTrue(component.xtreamCatalogSync.ensureFullCatalogReady(30_000))
        }
        StartTestSupport.showGraph(rule.activity) { nav = it }
        rule.waitForIdle()
    }

    /** Waits for [done], moving the main looper's clock by 100 ms and Compose's by a frame meanwhile. */
    private fun until(done: () -> Boolean) = rule.waitUntil(60_000) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        rule.mainClock.advanceTimeByFrame()
        done()
    }

    private fun shown(matcher: SemanticsMatcher, unmerged: Boolean = false) = rule.onAllNodes(matcher, unmerged).fetchSemanticsNodes().isNotEmpty()

    /** Clicks the first node [matcher] finds once it shows and the live player is not reconnecting (its indicator takes taps meanwhile). */
    private fun click(matcher: SemanticsMatcher, unmerged: Boolean = false) {
        until { shown(matcher, unmerged) && !shown(hasText("Reconectando", substring = true)) }
        rule.onAllNodes(matcher, unmerged).onFirst().performClick()
    }

    /** The live player's picture (its overlay's focusable box). */
    private val picture = isFocusable() and !hasClickAction()

    /** Sends a TV remote's key to the activity, as the live player gets it with its picture focused. */
    private fun press(code: Int) {
        until { shown(picture, unmerged = true) }
        rule.onAllNodes(picture, useUnmergedTree = true).onFirst().requestFocus()
        rule.runOnUiThread { listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { rule.activity.dispatchKeyEvent(KeyEvent(it, code)) } }
    }

    /** Waits for the live player to play the stub panel's stream [id] (shown once it first plays). */
    private fun playing(id: Int) = until {
        val player = nav.currentBackStackEntry?.let { runCatching { ViewModelProvider(it)[LivePlayerViewModel::class.java] }.getOrNull() }
        player?.livePlayer?.currentMediaItem?.localConfiguration?.uri.toString() == "http://localhost:8711/live/demo/demo123/$id.ts" &&
            player!!.uiState.value.run { !isLoading && !isSwitchingChannel }
    }

    @Test
    fun channelUpAndATypedNumberSwitchTheLiveChannel() {
        rule.runOnUiThread { StartTestSupport.openAlone(nav, Routes.LIVE_TV) }
        click(hasText("Jornal 24h"))
        playing(102)
        press(KeyEvent.KEYCODE_DPAD_UP)
        playing(201)
        until { !shown(hasText("Limpar")) } // digits are taken while the overlay is hidden
        press(KeyEvent.KEYCODE_1)
        playing(101)
    }

    @Test
    fun aChannelMadeFavouriteInThePlayerIsListedUntilRemoved() {
        rule.runOnUiThread { StartTestSupport.openAlone(nav, Routes.LIVE_TV) }
        click(hasText("Jornal 24h"))
        playing(102)
        // The overlay hides 5 s after it shows: Compose's clock moves by hand, past the overlay shown on opening (a tap on the
        // picture shows it again), then a frame at a time.
        rule.mainClock.autoAdvance = false
        rule.mainClock.advanceTimeBy(6_000)
        click(picture, unmerged = true)
        click(hasText("Favoritar"))
        until { shown(hasText("Remover favorito")) }
        click(hasText("Voltar"))
        rule.mainClock.autoAdvance = true
        click(hasContentDescription("Favoritos"))
        until { shown(hasText("Jornal 24h")) }
        click(hasText("Remover"))
        until { shown(hasText("Nenhum canal favorito")) && !shown(hasText("Jornal 24h")) }
    }

    /**
     * On a phone's screen: under Robolectric, a dialog with a text field never lets Compose idle (its layout stays pending)
     * on a screen wider than the platform's preferred dialog width, 320 dp.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun theChannelSearchFindsAChannelByName() {
        rule.runOnUiThread { StartTestSupport.openAlone(nav, Routes.LIVE_TV) }
        click(hasContentDescription("Buscar"))
        until { shown(hasSetTextAction()) }
        rule.onNode(hasSetTextAction()).performTextInput("arena")
        until { shown(hasText("Arena Futebol")) && !shown(hasText("Jornal 24h")) }
    }

    @Test
    fun aChannelThePanelRefusesShowsTheUnavailableImage() {
        rule.runOnUiThread { StartTestSupport.openAlone(nav, livePlayerRoute(999, "Fora do ar", "1")) }
        until { shown(hasContentDescription("Conteúdo indisponível")) }
    }
}
