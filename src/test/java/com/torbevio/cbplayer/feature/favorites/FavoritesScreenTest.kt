/*
 * Drives the favourites flow through the app's navigation graph inside a Robolectric-hosted
 * MainActivity. Setup starts the stubs, logs in through the component's auth repository and shows
 * the graph, keeping its controller in nav. favour() opens a list route, picks a category and a
 * title, presses "Favoritar" on the details and waits for the removal label. It returns only once
 * that label shows, so the next step never races the press. The test then checks that the
 * favourites tabs filter by type and that removing one item leaves the other.
 */
package com.torbevio.cbplayer.feature.favorites

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.core.AppComponentImpl
import app.core.DeviceData
import app.core.NavigationController
import app.core.Routes
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.Stubs
import com.torbevio.cbplayer.feature.StartTestSupport
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The favourites in MainActivity's navigation graph, logged in as demo on the stand-in panel. */
@RunWith(RobolectricTestRunner::class)
class FavoritesScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var component: AppComponentImpl
    private lateinit var nav: NavigationController

    @Before
    fun setUp() {
        Stubs.ensureRunning()
        component = (rule.activity.application as CBPlayerApp).component
        // runBlocking holds setUp until login finishes, so the graph is never shown logged out.
        runBlocking { component.authRepository.login(DeviceData("demo", "demo123", "02:CB:00:00:00:07"), "02:CB:00:00:00:07", "http://localhost:8711") }
        // nav is only assigned in this callback, so open() cannot run before this line.
        StartTestSupport.showGraph(rule.activity) { nav = it }
        rule.waitForIdle()
    }

    /**
     * Navigation must run on the UI thread.
     */
    private fun open(route: String) = rule.runOnUiThread { StartTestSupport.openAlone(nav, route) }

    /**
     * fetchSemanticsNodes returns every match, so this also passes when the text shows more than
     * once, where onNodeWithText would fail.
     */
    private fun waitFor(text: String) = rule.waitUntil(30_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Five seconds is enough here, since disappearances only follow taps on screens already
     * loaded.
     */
    private fun gone(text: String) = rule.waitUntil(5_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    private fun favour(route: String, category: String, title: String) {
        open(route)
        waitFor(category)
        rule.onNodeWithText(category).performClick()
        waitFor(title)
        rule.onNodeWithText(title).performClick()
        waitFor("Favoritar")
        rule.onNodeWithText("Favoritar").performClick()
        // After the press, the details show the removal label.
        waitFor("Remover dos favoritos")
    }

    @Test
    fun aMovieAndASeriesFavouredFromTheirDetailsShowUnderTheirTabsUntilRemoved() {
        favour(Routes.MOVIES, "Ação", "Operação Cobalto")
        favour(Routes.SERIES, "Drama", "Ventos do Sul")
        // Both titles appear under the default tab.
        open(Routes.FAVORITES)
        waitFor("Ventos do Sul")
        rule.onNodeWithText("Operação Cobalto").assertExists()
        // With only movies shown, the series must leave.
        rule.onNodeWithText("Filmes").performClick()
        gone("Ventos do Sul")
        rule.onNodeWithText("Operação Cobalto").assertExists()
        rule.onNodeWithText("Séries").performClick()
        waitFor("Ventos do Sul")
        gone("Operação Cobalto")
        // Under the series tab only the series shows, so the first removal button is its own.
        rule.onAllNodesWithContentDescription("Remover dos favoritos")[0].performClick()
        gone("Ventos do Sul")
        // Back under every type, the movie is still there, so the removal only touched the series.
        rule.onNodeWithText("Todos").performClick()
        waitFor("Operação Cobalto")
    }
}
