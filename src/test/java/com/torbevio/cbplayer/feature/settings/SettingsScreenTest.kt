package com.torbevio.cbplayer.feature.settings

import androidx.activity.compose.setContent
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
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var component: AppComponentImpl
    private lateinit var nav: NavigationController

    @Before
    fun setUp() {
        Stubs.ensureRunning()
        component = (rule.activity.application as CBPlayerApp).component
        runBlocking { component.authRepository.login(DeviceData("demo", "demo123", ""), "", "http://localhost:8711") }
        rule.activity.runOnUiThread { rule.activity.setContent { CBPlayerNavGraph(rememberAppNavController().also { nav = it }) } }
        rule.waitForIdle()
        rule.runOnUiThread { nav.navigate(Routes.SETTINGS) }
        waitFor("Configurações")
    }

    private fun waitFor(text: String) = rule.waitUntil(30_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    @Test
    fun accountSectionShowsTheStubAccountServerAndMac() {
        click("Conta")
        waitFor("demo")
        waitFor("http://localhost:8711")
        waitFor(component.macAddressUtil.getMacAddress())
    }

    @Test
    fun aWrongPinIsRefusedAndTheRightOneLetsThePinChange() {
        click("Controle parental")
        click("Alterar PIN")
        waitFor("Digite o PIN atual para continuar")
        rule.onNode(hasSetTextAction()).performTextInput("1111")
        waitFor("PIN incorreto")
        rule.onNode(hasText("Confirmar") and isEnabled()).assertDoesNotExist()
        rule.onNode(hasSetTextAction()).performTextReplacement(SettingsViewModel.DEFAULT_PIN)
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Confirmar") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Confirmar").performClick()
        waitFor("Novo PIN (4 dígitos)")
        rule.onNode(hasSetTextAction()).performTextInput("4321")
        rule.onNodeWithText("Salvar").performClick()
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
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Categorias bloqueadas (Filmes)")).fetchSemanticsNodes().isNotEmpty() && rule.onAllNodes(hasText("Esportes")).fetchSemanticsNodes().isEmpty() }
        Thread.sleep(500)
        rule.waitForIdle()
        assertEquals(listOf("2"), runBlocking { component.playerSettingsStore.settings.first().blockedLiveCategoryIdsList })
    }

    @Test
    fun vpnConnectAndDisconnectChangeTheStatusTheLoginShows() {
        val login = StartTestSupport.viewModel<LoginViewModel>()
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
    fun contentUpdateOpensThePostLoginLoadingThatRefreshes() {
        click("Atualizar conteúdo")
        rule.onAllNodesWithText("Atualizar conteúdo")[1].performClick()
        rule.waitUntil(10_000) { nav.currentBackStackEntry?.destination?.route == Routes.POST_LOGIN }
        assertEquals(true, nav.currentBackStackEntry?.arguments?.getBoolean("forceRefresh"))
    }
}
