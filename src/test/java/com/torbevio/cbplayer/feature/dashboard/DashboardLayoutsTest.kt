package com.torbevio.cbplayer.feature.dashboard

import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.SavedStateHandle
import app.core.BrandingResponse
import app.core.ComponentOwner
import app.core.DeviceData
import app.core.SystemConfigVerifier
import app.core.ViewModelMapProvider
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.Stubs
import javax.inject.Provider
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
import org.robolectric.shadows.ShadowLooper

/** The layout the stand-in backend's branding names, rendered; and the integrity check that can block it. */
@RunWith(RobolectricTestRunner::class)
class DashboardLayoutsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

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

    private fun dashboard(): DashboardViewModel {
        runBlocking { app.component.authRepository.login(DeviceData("demo", "demo123", MAC), MAC, "http://localhost:8711") }
        val map = app.component.let { ViewModelMapProvider(it, it.retainedComponent, ComponentOwner(SavedStateHandle())).getHiltViewModelMap() }
        val vm = (map[DashboardViewModel::class.java.name] as Provider<*>).get() as DashboardViewModel
        compose.activity.setContent { DashboardScreen(vm, DashboardActions({}, {}, {})) }
        return vm
    }

    /** Waits for [condition], running what the network callbacks posted to the main thread meanwhile. */
    private fun until(condition: () -> Boolean) = compose.waitUntil(30_000) { ShadowLooper.idleMainLooper(); condition() }

    private fun webViews(view: android.view.View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun uniLayoutWithItsSignedHighlightAndBackgroundPages() = withBranding(
        """{"dashboardLayout": "uni", "uniDestaqueMode": "link", "uniDestaqueUrl": "http://localhost:8710/web/destaque.php",
           "uniBackgroundMode": "auto", "uniBackgroundAutoUrl": "http://localhost:8710/web/fundo.php"}"""
    ) {
        val vm = dashboard()
        until { vm.uiState.value.dashboardLayout == "uni" }
        compose.onNodeWithText("Séries").assertExists()
        until { webViews(compose.activity.window.decorView).size == 2 }
        val pages = webViews(compose.activity.window.decorView).map { call(Request.Builder().url(shadowOf(it).lastLoadedUrl)) }
        assertEquals(listOf(200, 200), pages.map { it.first })
        assertTrue(pages.any { it.second.contains("<h1>Fundo</h1>") } && pages.any { it.second.contains("<h1>Destaque</h1>") })
    }

    @Test
    fun anotherPackageInTheBrandingBlocksTheDashboardUntilItMatchesAgain() {
        withBranding("""{"expectedPackageName": "com.example.other"}""") {
            val vm = dashboard()
            until { vm.securityBlocked.value }
            compose.onNodeWithText("Aplicativo bloqueado: a verificação de segurança falhou").assertExists()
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
