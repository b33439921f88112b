package com.torbevio.cbplayer.feature.dashboard

import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.core.BrandingResponse
import app.core.SystemConfigVerifier
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.feature.StartTestSupport
import com.torbevio.cbplayer.feature.StartTestSupport.component
import com.torbevio.cbplayer.feature.StartTestSupport.waitForText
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
import org.robolectric.shadows.ShadowLooper

/** The dashboard from MainActivity's start, logged in as demo: the layouts the stand-in branding names, its pages, and the integrity check that can block it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class DashboardLayoutsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var activity: MainActivity

    private fun call(request: Request.Builder) =
        component.okHttpClient.newCall(request.build()).execute().use { it.code to it.body!!.string() }

    /** Publishes [json] over the stand-in backend's branding for [block], then restores it. */
    private fun withBranding(json: String, block: () -> Unit) {
        val branding = "http://localhost:8710/api/branding.php"
        call(Request.Builder().url(branding).post(json.toRequestBody("application/json".toMediaType())))
        try {
            block()
        } finally {
            call(Request.Builder().url(branding).post("{}".toRequestBody("application/json".toMediaType())))
        }
    }

    private fun start() = StartTestSupport.startLoggedIn().onActivity { activity = it }

    private fun webViews(view: android.view.View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The pages the web views on screen loaded, fetched, once [count] of them show one containing [page]. */
    private fun pages(page: String, count: Int = 1): List<Pair<Int, String>> {
        val loaded = { webViews(activity.window.decorView).mapNotNull { shadowOf(it).lastLoadedUrl } }
        compose.waitUntil(30_000) { ShadowLooper.idleMainLooper(); loaded().size >= count && loaded().any { page in it } }
        return loaded().map { call(Request.Builder().url(it)) }
    }

    @Test
    fun cinematicLayoutWithTrendingRowsCategoriesItemsAndNotifications() {
        start()
        compose.waitForText("Filmes em alta")
        compose.waitForText("Operação Cobalto")
        compose.waitForText("Bem-vindo")
        compose.onNodeWithText("Filmes").performClick()
        compose.waitForText("Comédia")
        compose.onNodeWithText("Comédia").performClick()
        compose.waitForText("Noite em Lisboa")
        compose.onNodeWithText("TV ao vivo").performClick()
        compose.waitForText("Esportes")
        compose.onNodeWithText("Esportes").performClick()
        compose.waitForText("Arena Futebol")
    }

    @Test
    fun theMenusSportsScheduleAndTheSettingsRecommendationPageLoadTheStubsPages() {
        start()
        compose.waitForText("Menu")
        compose.onNodeWithText("Menu").performClick()
        compose.onNodeWithText("Agenda de esportes").performClick()
        assertTrue(pages("sports.php").any { "<h1>Agenda de esportes</h1>" in it.second })
        compose.onNodeWithText("Agenda de esportes").assertExists()
        activity.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText("Configurações")
        compose.onNodeWithText("Configurações").performClick()
        compose.waitForText("Indicação de conteúdo")
        compose.onNodeWithText("Indicação de conteúdo").performClick()
        assertTrue(pages("recommendations.php").any { "<h1>Indicações</h1>" in it.second })
    }

    @Test
    fun uniLayoutWithItsSignedHighlightAndBackgroundPages() = withBranding(
        """{"dashboardLayout": "uni", "uniDestaqueMode": "link", "uniDestaqueUrl": "http://localhost:8710/web/destaque.php",
           "uniBackgroundMode": "auto", "uniBackgroundAutoUrl": "http://localhost:8710/web/fundo.php"}"""
    ) {
        start()
        compose.waitForText("Séries")
        val pages = pages("fundo.php", count = 2)
        assertEquals(listOf(200, 200), pages.map { it.first })
        assertTrue(pages.any { it.second.contains("<h1>Fundo</h1>") } && pages.any { it.second.contains("<h1>Destaque</h1>") })
    }

    @Test
    fun anotherPackageInTheBrandingBlocksTheDashboardUntilItMatchesAgain() {
        withBranding("""{"expectedPackageName": "com.example.other"}""") {
            start()
            compose.waitForText("Aplicativo bloqueado: a verificação de segurança falhou")
            assertFalse(SystemConfigVerifier.performSecurityCheck())
        }
        runBlocking { component.brandingRepository.getBranding(force = true) }
        assertTrue(SystemConfigVerifier.performSecurityCheck())
        assertFalse(SystemConfigVerifier.verify(activity, BrandingResponse(expectedAppName = "Outro Player")))
        assertFalse(SystemConfigVerifier.verify(activity, BrandingResponse(expectedSigningCertSha256 = "AB:CD")))
    }
}
