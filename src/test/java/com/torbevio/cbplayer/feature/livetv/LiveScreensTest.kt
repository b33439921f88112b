package com.torbevio.cbplayer.feature.livetv

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import app.core.DeviceData
import app.core.NavigationController
import app.core.livePlayerRoute
import app.core.rememberAppNavController
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.Stubs
import com.torbevio.cbplayer.navigation.CBPlayerNavGraph
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The live player destination of MainActivity's navigation graph, logged in as demo on the stub panel. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class LiveScreensTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var nav: NavigationController

    @Before
    fun setUp() {
        Stubs.ensureRunning()
        val component = (rule.activity.application as CBPlayerApp).component
        runBlocking { component.authRepository.login(DeviceData("demo", "demo123", "02:CB:00:00:00:18"), "02:CB:00:00:00:18", "http://localhost:8711") }
        rule.activity.runOnUiThread { rule.activity.setContent { CBPlayerNavGraph(rememberAppNavController().also { nav = it }) } }
        rule.waitForIdle()
    }

    private fun until(done: () -> Boolean) = rule.waitUntil(60_000) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); done() }

    @Test
    fun aChannelThePanelRefusesShowsTheUnavailableImage() {
        rule.runOnUiThread { nav.navigate(livePlayerRoute(999, "Fora do ar", "1")) }
        until { rule.onAllNodes(hasContentDescription("Conteúdo indisponível")).fetchSemanticsNodes().isNotEmpty() }
    }
}
