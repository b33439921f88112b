package com.torbevio.cbplayer.feature.splash

import app.core.AccountStore
import app.core.DeviceData
import com.torbevio.cbplayer.feature.StartTestSupport
import com.torbevio.cbplayer.feature.StartTestSupport.PANEL
import com.torbevio.cbplayer.feature.StartTestSupport.await
import com.torbevio.cbplayer.feature.StartTestSupport.component
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start-up's routes, from the splash view model the app's factory makes, against the stubs. */
@RunWith(RobolectricTestRunner::class)
class SplashStartTest {
    @Before
    fun noProvisioning() = StartTestSupport.provision("demo", "", remove = true)

    @After
    fun restore() {
        StartTestSupport.provision("demo", "", remove = true)
        StartTestSupport.postBackend("api/app_update.php", """{"versionCode":1,"versionName":"1.0","apkUrl":""}""")
    }

    private fun start(): SplashUiState {
        val viewModel = StartTestSupport.viewModel<SplashViewModel>()
        await { viewModel.uiState.value != SplashUiState.Loading }
        return viewModel.uiState.value
    }

    @Test
    fun aFreshInstallGoesToTheLogin() {
        assertEquals(SplashUiState.NavigateToLogin, start())
    }

    @Test
    fun aNewerVersionGoesToTheUpdate() {
        StartTestSupport.postBackend("api/app_update.php", """{"versionCode":2,"versionName":"2.0","apkUrl":"http://localhost:8710/app.apk"}""")
        assertEquals(SplashUiState.NavigateToUpdate, start())
    }

    @Test
    fun aProvisionedMacLogsInWithoutTyping() = runBlocking {
        StartTestSupport.provision("demo", "demo123")
        val route = start()
        assertTrue(route.toString(), route == SplashUiState.NavigateToPostLoginLoading || route == SplashUiState.NavigateToDashboard)
        assertEquals(AccountStore.makeKey("demo", PANEL), component.accountsStore.getActiveAccount()?.id)
    }

    @Test
    fun aSecondStartWithASyncedCatalogGoesToTheDashboard() = runBlocking {
        component.authRepository.login(DeviceData("maria", "maria456", ""), "", PANEL)
        assertTrue(component.xtreamCatalogSync.ensureFullCatalogReady(30_000))
        assertEquals(SplashUiState.NavigateToDashboard, start())
    }
}
