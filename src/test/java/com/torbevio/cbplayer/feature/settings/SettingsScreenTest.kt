/*
 * Drives the settings screen end to end inside MainActivity under Robolectric. setUp logs in as
 * demo against localhost:8711, shows the navigation graph, opens the settings route and waits for
 * its title. Each test then clicks through a section by its visible text. Results are read from
 * three places: the navigation controller's route and back stack, the intents Robolectric's
 * shadows record instead of starting, and values read back from the app component's stores. Some
 * waits only poll the Compose tree; others also move the main looper's clock in 50 ms steps,
 * because work that delays on Main would otherwise never finish.
 */
package com.torbevio.cbplayer.feature.settings

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.torbevio.cbplayer.feature.dashboard.DashboardViewModel
import java.io.File
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performScrollTo
import app.core.AppComponentImpl
import app.core.DeviceData
import app.core.NavigationController
import app.core.Routes
import app.core.rememberAppNavController
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.Stubs
import com.torbevio.cbplayer.feature.StartTestSupport
import com.torbevio.cbplayer.feature.login.LoginViewModel
import com.torbevio.cbplayer.navigation.CBPlayerNavGraph
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowVpnService

/** The settings destination of MainActivity's navigation graph, logged in as demo on the stand-in panel. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    /**
     * The rule launches MainActivity before setUp runs, so rule.activity and its application's
     * component are already usable there.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var component: AppComponentImpl
    private lateinit var nav: NavigationController

    @Before
    fun setUp() {
        Stubs.ensureRunning()
        // This is the component the running activity uses, so stores read through it see what the
        // UI wrote.
        component = (rule.activity.application as CBPlayerApp).component
        // runBlocking holds setUp until the login completes, so the graph shown next finds an
        // existing session.
        runBlocking { component.authRepository.login(DeviceData("demo", "demo123", ""), "", "http://localhost:8711") }
        // nav is only assigned once the graph composes, which is why waitForIdle must come before
        // any use of it.
        StartTestSupport.showGraph(rule.activity) { nav = it }
        rule.waitForIdle()
        // Navigation is driven from the UI thread, as the controller requires.
        rule.runOnUiThread { StartTestSupport.openAlone(nav, Routes.SETTINGS) }
        // Confirms the settings screen is composed before any test starts clicking.
        waitFor("Configurações")
    }

    /**
     * Polls for up to 30 s for at least one node whose text matches exactly; it leaves the looper
     * clock alone and relies on the Compose rule's own idling.
     */
    private fun waitFor(text: String) = rule.waitUntil(30_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Scrolling first lets items below the visible part of the list be clicked; this fails if the
     * text matches no node or several.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /** Waits with the main looper's clock moving on, so coroutines that delay on Main go on. */
    private fun waitUntil(done: () -> Boolean) = rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

    /**
     * Compares the raw route string, so a route with arguments must match exactly as it is written
     * in Routes.
     */
    private fun waitForRoute(route: String) = waitUntil { nav.currentDestination?.route == route }

    @Test
    fun signingOutReturnsToTheLoginWithNothingBehindIt() {
        // A null previous entry at the end proves the login screen is alone on the back stack, so
        // Back cannot return to settings.
        click("Conta")
        click("Sair")
        waitForRoute(Routes.LOGIN)
        waitFor("Entrar")
        // Clearing the session is awaited separately, because the route can change before the
        // store is cleared.
        waitUntil { !component.authRepository.hasSession() }
        assertNull(nav.previousBackStackEntry)
    }

    @Test
    fun liteModeRestartsTheAppIntoTheLiteLayout() {
        click("Player")
        click("Modo LITE")
        rule.onNodeWithText("Confirmar").performClick()
        // Choosing lite mode finishes the activity; the restart is checked through the recorded
        // intent, not a real relaunch.
        waitUntil { rule.activity.isFinishing }
        val next = shadowOf(rule.activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // Requiring both flags means the restarted activity replaces the old task instead of
        // stacking on it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        // The next start: splash, the saved session, the dashboard in its lite layout.
        rule.runOnUiThread { rule.activity.setContent { CBPlayerNavGraph(rememberAppNavController().also { nav = it }) } }
        // The graph was recomposed by hand on the same activity, so the dashboard reached here
        // comes from the saved session.
        waitForRoute(Routes.DASHBOARD)
        waitFor("TV ao vivo")
        // Scoping the provider to the current back stack entry returns the dashboard's own view
        // model, not a new one.
        val dashboard = ViewModelProvider(nav.currentBackStackEntry!!)[DashboardViewModel::class.java]
        waitUntil { dashboard.uiState.value.uiLayout == "lite" }
    }

    @Test
    fun aNewerVersionDownloadsWithProgressAndReachesTheInstaller() {
        val app = rule.activity.application
        publish(2)
        try {
            click("Sobre")
            click("Verificar atualização")
            waitFor("Versão 2.0")
            // Without the unknown-sources permission the app asks for it.
            click("Baixar e Instalar")
            // Matches on a substring because the permission message continues past this text.
            waitUntil { rule.onAllNodes(hasText("Por favor, permita", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            // The first attempt only opens the unknown-sources settings, and that intent is
            // recorded on the application's shadow.
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).nextStartedActivity.action)
            shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
            // With installs now allowed, the second click goes on to download.
            click("Baixar e Instalar")
            var install: Intent? = null
            // The install intent may be started from the application or from the activity, so both
            // shadows are checked on each poll; reading nextStartedActivity also removes the
            // intent.
            waitUntil { install = shadowOf(app).nextStartedActivity ?: shadowOf(rule.activity).nextStartedActivity; install != null }
            assertEquals(Intent.ACTION_VIEW, install!!.action)
            assertEquals("application/vnd.android.package-archive", install!!.type)
            // The APK is handed over as a content URI through the file provider authority, not as
            // a file path.
            assertEquals("content://com.cbplayer.ttr.fileprovider/apk/cbplayer_update.apk", install!!.data.toString())
            val settings = ViewModelProvider(nav.currentBackStackEntry!!)[SettingsViewModel::class.java]
            assertEquals(100, settings.uiState.value.progress)
            // The pending info must point at a downloaded file of 262144 bytes with the published
            // version code 2.
            val (path, code) = runBlocking { component.playerSettingsStore.getPendingApkInfo() }
            assertEquals(262144L, File(path).length())
            assertEquals(2L, code)
        } finally {
            publish(1)
        }
    }

    /**
     * publish(n) posts versionCode n, versionName "n.0" and an apkUrl on port 8710; for example,
     * publish(2) yields "2.0" and cbplayer-2.0.apk, which is why the test waits for "Versão 2.0".
     */
    private fun publish(versionCode: Int) = StartTestSupport.postBackend(
        "api/app_update.php",
        """{"versionCode": $versionCode, "versionName": "$versionCode.0", "apkUrl": "http://localhost:8710/downloads/cbplayer-$versionCode.0.apk"}"""
    )

    @Test
    fun accountSectionShowsTheStubAccountServerAndMac() {
        click("Conta")
        waitFor("demo")
        waitFor("http://localhost:8711")
        // The MAC comes from the same utility the screen uses, so both sides agree.
        waitFor(component.macAddressUtil.getMacAddress())
    }

    @Test
    fun aWrongPinIsRefusedAndTheRightOneLetsThePinChange() {
        click("Controle parental")
        click("Alterar PIN")
        waitFor("Digite o PIN atual para continuar")
        // "1111" is a four-digit PIN that is not the default, so it must be refused.
        rule.onNode(hasSetTextAction()).performTextInput("1111")
        waitFor("PIN incorreto")
        // No enabled Confirmar button may exist while the entered PIN is wrong.
        rule.onNode(hasText("Confirmar") and isEnabled()).assertDoesNotExist()
        // Replacing the text instead of appending keeps the wrong digits from staying in front of
        // the default PIN.
        rule.onNode(hasSetTextAction()).performTextReplacement(SettingsViewModel.DEFAULT_PIN)
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Confirmar") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Confirmar").performClick()
        waitFor("Novo PIN (4 dígitos)")
        rule.onNode(hasSetTextAction()).performTextInput("4321")
        rule.onNodeWithText("Salvar").performClick()
        // The new-PIN dialog closing is the sign that the save was submitted.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Novo PIN (4 dígitos)")).fetchSemanticsNodes().isEmpty() }
        Thread.sleep(500)
        rule.waitForIdle()
        assertEquals("4321", runBlocking { component.playerSettingsStore.settings.first().parentalPin })
    }

    @Test
    fun aBlockedLiveCategoryIsSaved() {
        click("Controle parental")
        click("Categorias bloqueadas (TV)")
        waitFor("Esportes")
        rule.onNodeWithText("Esportes").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Salvar").performClick()
        // The save is taken as done once the list has closed: the Filmes item shows again and no
        // Esportes node remains.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Categorias bloqueadas (Filmes)")).fetchSemanticsNodes().isNotEmpty() && rule.onAllNodes(hasText("Esportes")).fetchSemanticsNodes().isEmpty() }
        Thread.sleep(500)
        rule.waitForIdle()
        // Selecting Esportes must store exactly its id, "2".
        assertEquals(listOf("2"), runBlocking { component.playerSettingsStore.settings.first().blockedLiveCategoryIdsList })
    }

    @Test
    fun vpnConnectAndDisconnectChangeTheStatusTheLoginShows() {
        // The login view model is fetched before connecting, so the VPN status is observed from
        // outside the settings screen.
        val login = StartTestSupport.viewModel<LoginViewModel>()
        // A null prepare result means no consent dialog appears, so the connect goes straight
        // through.
        ShadowVpnService.setPrepareResult(null) // the user allowed the VPN before
        click("Conexão")
        click("Conectar VPN")
        waitFor("Conectada")
        rule.waitUntil(10_000) { login.loginState().value.isVpnConnected }
        click("Desconectar VPN")
        waitFor("Desconectada")
        rule.waitUntil(10_000) { !login.loginState().value.isVpnConnected }
    }

    @Test
    fun turningTheTipsOffIsSaved() {
        click("Player")
        click("Mostrar dicas")
        // The stored controlsHintShown flag turning true is what marks the tips as turned off.
        waitUntil { runBlocking { component.playerSettingsStore.settings.first().controlsHintShown } }
    }

    @Test
    fun contentUpdateOpensThePostLoginLoadingThatRefreshes() {
        click("Atualizar conteúdo")
        // Index 0 is the settings item that was clicked; index 1 is the confirming button with the
        // same text.
        rule.onAllNodesWithText("Atualizar conteúdo")[1].performClick()
        rule.waitUntil(10_000) { nav.currentBackStackEntry?.destination?.route == Routes.POST_LOGIN }
        // The post-login loading must be opened with forceRefresh set to true.
        assertEquals(true, nav.currentBackStackEntry?.arguments?.getBoolean("forceRefresh"))
    }
}
