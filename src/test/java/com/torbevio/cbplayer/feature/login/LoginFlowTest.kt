/*
 * Tests the start sequence of the app's real navigation graph against the stubs. start() replaces
 * the activity's content with a fresh CBPlayerNavGraph and captures its controller, so each call
 * begins at the splash again. State the app keeps between calls remains, which is why the second
 * start in the first test reaches the dashboard with no typing. waitUntil pumps the main looper
 * during Compose waits. restore() resets the backend's provisioning for demo and the update
 * manifest after each test, so server-side changes do not carry over.
 */
package com.torbevio.cbplayer.feature.login

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.core.NavigationController
import app.core.Routes
import app.core.rememberAppNavController
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.Stubs
import com.torbevio.cbplayer.feature.StartTestSupport
import com.torbevio.cbplayer.navigation.CBPlayerNavGraph
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The start from MainActivity against the stubs: splash, then login, update or post-login loading, and the dashboard. */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    init {
        Stubs.ensureRunning()
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Nullable and reset in start(), so a route check never reads the previous graph's controller.
     */
    private var nav: NavigationController? = null

    @After
    fun restore() {
        StartTestSupport.provision("demo", "", remove = true)
        // Puts back the version-1 manifest that aNewerVersionOpensTheUpdateScreen replaces.
        StartTestSupport.postBackend("api/app_update.php", """{"versionCode":1,"versionName":"1.0","apkUrl":""}""")
    }

    /** Starts the activity's graph again from the splash, with its controller held here to read the route. */
    private fun start() = rule.runOnUiThread {
        nav = null
        // setContent swaps out whatever the activity showed, restarting the graph from its start
        // destination.
        rule.activity.setContent { CBPlayerNavGraph(rememberAppNavController().also { nav = it }) }
    }

    /** Waits with the main looper's clock moving on, so coroutines that delay on Main go on. */
    private fun waitUntil(done: () -> Boolean) = rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

    /**
     * Substring matching lets a label inside a longer text count.
     */
    private fun waitFor(text: String) = waitUntil { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForRoute(route: String) = waitUntil { nav?.currentDestination?.route == route }

    @Test
    fun aWrongPasswordStaysTheRightOneGoesThroughTheLoadingToTheDashboardAndTheNextStartLogsInByItself() {
        start()
        waitFor("Entrar")
        // Index 0 is filled with the user and index 1 with the password.
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("demo")
        fields[1].performTextInput("errada")
        rule.onNodeWithText("Entrar").performClick()
        waitFor("Usuário ou senha inválidos")
        // A rejected login leaves the route on the login screen.
        assertEquals(Routes.LOGIN, nav?.currentDestination?.route)
        // Replacement, not input, since input would append to "errada".
        fields[1].performTextReplacement("demo123")
        rule.onNodeWithText("Entrar").performClick()
        waitFor("TV ao vivo")
        waitForRoute(Routes.DASHBOARD)
        // The second start must log in by itself, with no fields filled.
        start()
        waitForRoute(Routes.DASHBOARD)
    }

    @Test
    fun aMacTheBackendProvisionsLogsInWithoutTyping() {
        // Provisioning is set before start(), so the splash already finds it.
        StartTestSupport.provision("demo", "demo123")
        start()
        waitForRoute(Routes.DASHBOARD)
    }

    @Test
    fun aNewerVersionOpensTheUpdateScreen() {
        // A manifest with versionCode 2 sends the start to the update screen.
        StartTestSupport.postBackend("api/app_update.php", """{"versionCode":2,"versionName":"2.0","apkUrl":"http://localhost:8710/app.apk"}""")
        start()
        waitForRoute(Routes.UPDATE)
    }
}
