package com.torbevio.cbplayer.feature

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasSetTextAction
import androidx.lifecycle.ViewModelProvider
import app.core.NavigationController
import app.core.rememberAppNavController
import com.torbevio.cbplayer.core.cache.PlaybackEntry
import com.torbevio.cbplayer.feature.episodes.EpisodeSelectionViewModel
import com.torbevio.cbplayer.feature.StartTestSupport.waitForText
import com.torbevio.cbplayer.navigation.CBPlayerNavGraph
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The movies, series, details and episode screens, opened from the dashboard of MainActivity's
 * navigation graph against the stand-in panel, logged in as demo.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class CatalogScreensTest {
    @get:Rule val rule = createEmptyComposeRule()
    private lateinit var nav: NavigationController

    /**
     * MainActivity started logged in, its graph (from the splash) held here to read the back stack;
     * the dashboard's [tab] offers [seeAll], which opens the full screen.
     */
    private fun open(tab: String, seeAll: String) {
        StartTestSupport.startLoggedIn().onActivity { it.setContent { CBPlayerNavGraph(rememberAppNavController().also { nav = it }) } }
        waitFor(tab)
        rule.onNodeWithText(tab).performClick()
        waitFor(seeAll)
        rule.onNodeWithText(seeAll).performClick()
    }

    private fun waitFor(text: String, substring: Boolean = false) = rule.waitForText(text, substring)

    private fun gone(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty()

    @Test
    fun moviesOfACategoryNarrowedBySearchOpenTheirDetails() {
        open("Filmes", "Ver todos os filmes")
        waitFor("Ação")
        rule.onNodeWithText("Ação").performClick()
        waitFor("Operação Cobalto")
        rule.waitUntil(5_000) { gone("Café com Limão") }
        rule.onNode(hasSetTextAction()).performTextInput("Última")
        rule.waitUntil(5_000) { gone("Operação Cobalto") }
        rule.onNodeWithText("A Última Fronteira").performClick()
        waitFor("Dois irmãos cruzam o deserto.")
        rule.onNodeWithText("A Última Fronteira").assertExists()
    }

    @Test
    fun anUnknownSearchShowsTheEmptyState() {
        open("Filmes", "Ver todos os filmes")
        waitFor("Operação Cobalto")
        rule.onNode(hasSetTextAction()).performTextReplacement("zzz")
        waitFor("Nenhum filme encontrado")
    }

    @Test
    fun aSeriesOpensItsEpisodesBySeasonWithTheirStreamsAndResumeMark() {
        open("Séries", "Ver todas as séries")
        runBlocking {
            val component = StartTestSupport.component
            val key = component.accountsStore.getActiveUserKey()!!
            component.playbackHistoryStore.recordPlayback(key, PlaybackEntry.newBuilder().setContentKey("tv:501:S01E02")
                .setEpisodeKey("5012|S01E02").setPositionMs(30_000).setDurationMs(60_000).build(), System.currentTimeMillis())
        }
        waitFor("Drama")
        rule.onNodeWithText("Drama").performClick()
        rule.waitUntil(5_000) { gone("Pequenos Gigantes") }
        rule.onNodeWithText("Ventos do Sul").performClick()
        waitFor("Uma família de vinicultores.")
        rule.onNodeWithText("Episódios").performClick()
        waitFor("Temporada 1")
        waitFor("Continuar", substring = true)
        rule.onNodeWithText("Temporada 2").performClick()
        waitFor("Geada", substring = true)
        val episodes = ViewModelProvider(nav.currentBackStackEntry!!)[EpisodeSelectionViewModel::class.java]
        assertEquals("http://localhost:8711/series/demo/demo123/5021.mp4", runBlocking { episodes.fetchStreamUrl(501, 5021) })
    }
}
