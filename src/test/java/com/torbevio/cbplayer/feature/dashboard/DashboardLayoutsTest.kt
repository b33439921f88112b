package com.torbevio.cbplayer.feature.dashboard

import android.webkit.WebView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import app.core.BrandingResponse
import app.core.DeviceData
import app.core.NavigationController
import app.core.Routes
import app.core.SystemConfigVerifier
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.Stubs
import com.torbevio.cbplayer.feature.StartTestSupport
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The dashboard in MainActivity's navigation graph, logged in as demo with the catalogue synced:
 * the layouts the stand-in branding names, its pages, and the integrity check that can block it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class DashboardLayoutsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private lateinit var nav: NavigationController
    private val app get() = compose.activity.application as CBPlayerApp

    private fun call(request: Request.Builder) =
        app.component.okHttpClient.newCall(request.build()).execute().use { it.code to it.body!!.string() }

    /** Publishes [json] over the stand-in backend's branding for [block], then restores it. */
    private fun withBranding(json: String, block: () -> Unit) {
        Stubs.ensureRunning()
        val branding = "http://localhost:8710/api/branding.php"
        call(Request.Builder().url(branding).post(json.toRequestBody("application/json".toMediaType())))
        try {
            block()
        } finally {
            call(Request.Builder().url(branding).post("{}".toRequestBody("application/json".toMediaType())))
        }
    }

    /** MainActivity showing the app's graph, held here, opened at the dashboard. */
    private fun start() {
        Stubs.ensureRunning()
        runBlocking {
            app.component.authRepository.login(DeviceData("demo", "demo123", MAC), MAC, "http://localhost:8711")
            assertTrue(app.component.xtreamCatalogSync.ensureFullCatalogReady(60_000))
        }
        StartTestSupport.showGraph(compose.activity) { nav = it }
        compose.waitForIdle()
        compose.runOnUiThread { StartTestSupport.openAlone(nav, Routes.DASHBOARD) }
    }

    /** Waits for [condition], running the main looper (and its clock) meanwhile. */
    private fun until(condition: () -> Boolean) =
        compose.waitUntil(60_000) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); condition() }

    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    private fun click(text: String) {
        until { shown(text) }
        compose.onAllNodes(hasText(text)).onFirst().performClick()
    }

    /** Opens the dashboard's [tab] and waits for its categories to load (which empties the tab's items). */
    private fun openTab(tab: String) {
        click(tab)
        val dashboard = ViewModelProvider(nav.currentBackStackEntry!!)[DashboardViewModel::class.java]
        until { !dashboard.uiState.value.isLoading }
    }

    private fun webViews(view: android.view.View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The pages the web views on screen loaded, fetched, once [count] of them show one containing [page]. */
    private fun pages(page: String, count: Int = 1): List<Pair<Int, String>> {
        val loaded = { webViews(compose.activity.window.decorView).mapNotNull { shadowOf(it).lastLoadedUrl } }
        until { loaded().size >= count && loaded().any { page in it } }
        return loaded().map { call(Request.Builder().url(it)) }
    }

    @Test
    fun cinematicLayoutWithTrendingRowsNotificationsCategoriesAndAnItemsDetails() {
        start()
        until { shown("Filmes em alta") && shown("Operação Cobalto") && shown("Bem-vindo") }
        // The dashboard loads the open tab's content once more 600 ms after its start-up load (which
        // empties the tab's items): let that pass before a tab and category are picked.
        repeat(30) { Thread.sleep(100); ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        openTab("TV ao vivo")
        click("Esportes")
        until { shown("Arena Futebol") }
        openTab("Filmes")
        click("Comédia")
        click("Noite em Lisboa")
        until { shown("Um casamento que quase não acontece.") }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so the notification cards have their real width
    fun theMenusSportsScheduleAndTheSettingsRecommendationPageLoadTheStubsPages() {
        start()
        until { shown("Bem-vindo") }
        click("Menu")
        click("Agenda de esportes")
        assertTrue(pages("sports.php").any { "<h1>Agenda de esportes</h1>" in it.second })
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        click("Configurações")
        click("Indicação de conteúdo")
        assertTrue(pages("recommendations.php").any { "<h1>Indicações</h1>" in it.second })
    }

    @Test
    fun uniLayoutWithItsSignedHighlightAndBackgroundPages() = withBranding(
        """{"dashboardLayout": "uni", "uniDestaqueMode": "link", "uniDestaqueUrl": "http://localhost:8710/web/destaque.php",
           "uniBackgroundMode": "auto", "uniBackgroundAutoUrl": "http://localhost:8710/web/fundo.php"}"""
    ) {
        start()
        until { shown("Séries") }
        val pages = pages("fundo.php", count = 2)
        assertEquals(listOf(200, 200), pages.map { it.first })
        assertTrue(pages.any { it.second.contains("<h1>Fundo</h1>") } && pages.any { it.second.contains("<h1>Destaque</h1>") })
    }

    @Test
    fun anotherPackageInTheBrandingBlocksTheDashboardUntilItMatchesAgain() {
        withBranding("""{"expectedPackageName": "com.example.other"}""") {
            start()
            until { shown("Aplicativo bloqueado: a verificação de segurança falhou") }
            assertFalse(SystemConfigVerifier.performSecurityCheck())
        }
        runBlocking { app.component.brandingRepository.getBranding(force = true) }
        assertTrue(SystemConfigVerifier.performSecurityCheck())
        assertFalse(SystemConfigVerifier.verify(app, BrandingResponse(expectedAppName = "Outro Player")))
        assertFalse(SystemConfigVerifier.verify(app, BrandingResponse(expectedSigningCertSha256 = "AB:CD")))
    }

    private companion object {
        const val MAC = "02:CB:00:00:00:16"
    }
}
