/*
 * Builds SettingsViewModel directly from the app component through ViewModelMapProvider, with no
 * UI, and checks its state and side effects against servers on localhost:8711 and 8710. Tests
 * first log in through authRepository, then create a view model whose start-up work runs on the
 * main looper. await advances that looper in 50 ms steps until a condition on uiState holds. Side
 * effects are then checked in the component's stores for accounts, sessions, player settings and
 * catalogue meta, and, for provisioning, by querying the server over HTTP.
 */
package com.torbevio.cbplayer.feature.settings

import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.SavedStateHandle
import app.core.AccountStore
import app.core.AppComponentImpl
import app.core.ComponentOwner
import app.core.DeviceData
import app.core.DeviceSyncRequest
import app.core.SettingsUiState
import app.core.ViewModelMapProvider
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.feature.livetv.LiveTVViewModel
import com.torbevio.cbplayer.Stubs
import java.io.File
import java.time.Duration
import java.net.URL
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The settings jobs through the view model the app's component builds, against the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest {
    private lateinit var component: AppComponentImpl
    /**
     * The server URL used for every login and in every account key.
     */
    private val panel = "http://localhost:8711"

    @Before
    fun setUp() {
        Stubs.ensureRunning()
        // Uses the component of the application Robolectric creates; no activity is started.
        component = (RuntimeEnvironment.getApplication() as CBPlayerApp).component
    }

    private fun login(user: String, password: String) = runBlocking {
        component.authRepository.login(DeviceData(user, password, ""), "", panel)
    }

    /**
     * Each call builds a fresh provider with an empty SavedStateHandle, so every settings() call
     * gives a new view model that repeats its start-up work.
     */
    private fun provider() = ViewModelMapProvider(component, component.retainedComponent, ComponentOwner(SavedStateHandle()))

    private fun settings(): SettingsViewModel = provider().settingsViewModel.get() as SettingsViewModel

    /** Runs the main looper until [probe] holds, within 20 s. */
    private fun SettingsViewModel.await(probe: (SettingsUiState) -> Boolean): SettingsUiState {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Returns the first state that satisfies probe; otherwise it checks the 20 s deadline
            // and sleeps 20 ms so background threads can progress.
            uiState.value.takeIf(probe)?.let { return it }
            // The failure message includes the last state, to show which field never arrived.
            check(System.currentTimeMillis() < end) { "state not reached: ${uiState.value}" }
            Thread.sleep(20)
        }
    }

    @Test
    fun headerShowsTheAccountServerMacAndCategories() {
        assertTrue(login("demo", "demo123") is app.core.AuthSuccess)
        val state = settings().await { it.username.isNotEmpty() && !it.isLoading && it.liveCategories.isNotEmpty() && it.macAddress.isNotEmpty() }
        assertEquals("demo", state.username)
        assertEquals(panel, state.serverUrl)
        assertEquals(component.macAddressUtil.getMacAddress(), state.macAddress)
        assertEquals("CB Player", state.appName)
        assertEquals("Active", state.status)
        // The two live categories must arrive in server order, and the first has id "1".
        assertEquals(listOf("Notícias", "Esportes"), state.liveCategories.map { it.title })
        assertEquals("1", state.liveCategories.first().id)
    }

    @Test
    fun switchingAccountLogsInAsItAndFollowsItsCatalogue() {
        // Logging in as maria and then as demo leaves both accounts saved with demo active, so
        // maria becomes a target to switch to.
        login("maria", "maria456")
        login("demo", "demo123")
        val vm = settings()
        // makeKey of user and panel gives the id the accounts store uses, which is compared with
        // the active account's id below.
        val maria = AccountStore.makeKey("maria", panel)
        vm.switchAccount(maria)
        val state = vm.await { it.accountSwitched }
        assertEquals("maria", state.username)
        assertEquals(true, state.accountActionResult)
        assertEquals(maria, runBlocking { component.accountsStore.getActiveAccount()?.id })
        assertEquals("maria", component.authRepository.sessionStore.currentSession()?.username)
        // The titles follow the new account's catalogue.
        vm.await { it.vodTitles.isNotEmpty() && it.catalogMeta.accountId == maria }

        // This second switch is set up to fail: inside also, demo's saved password is changed to
        // "wrong" and maria is made active again, all before switchAccount runs.
        vm.switchAccount(AccountStore.makeKey("demo", panel).also {
            runBlocking { component.accountsStore.save(component.accountsStore.getAccount(it)!!.toBuilder().setPassword("wrong").build()) }
            runBlocking { component.accountsStore.setActive(maria) }
        })
        // Only the prefix is checked, since the rest of the message carries the underlying error.
        assertTrue(vm.await { it.errorMessage != null }.errorMessage!!.startsWith("Falha ao trocar conta: "))
    }

    @Test
    fun blockedCategoriesHideTheCategoryFromLiveTv() {
        login("demo", "demo123")
        val vm = settings()
        // Both calls are queued before the await, so the awaited state must reflect both of them.
        vm.saveCategories("live", setOf("2"))
        vm.setParentalControlEnabled(true)
        assertEquals(setOf("2"), vm.await { it.blockedLiveCategories.isNotEmpty() && it.parentalEnabled }.blockedLiveCategories)
        // A LiveTVViewModel from a separate provider can only know the block list through storage.
        val live = provider().liveTvViewModel.get() as LiveTVViewModel
        val end = System.currentTimeMillis() + 20_000
        // The loop ends on loading or on the deadline; if loading never finished, the assertion
        // below fails and shows the categories.
        while (live.uiState.value.isLoadingCategories && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertEquals(listOf("Notícias"), live.uiState.value.categories.map { it.categoryName })
    }

    @Test
    fun installedUpdateRemovesTheStaleApk() {
        // A one-byte file is written where the update is saved and recorded as pending with code
        // 1.
        val apk = File(RuntimeEnvironment.getApplication().cacheDir, "apk/cbplayer_update.apk").apply { parentFile!!.mkdirs(); writeText("x") }
        runBlocking { component.playerSettingsStore.setPendingApkInfo(apk.path, 1L) }
        // Creating the view model alone must trigger the cleanup; the loop below waits for the
        // pending path to become empty.
        settings()
        val end = System.currentTimeMillis() + 10_000
        while (runBlocking { component.playerSettingsStore.getPendingApkInfo() }.first.isNotEmpty() && System.currentTimeMillis() < end) {
            // idle() runs every task already due without moving the looper clock.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertFalse(apk.exists())
        // The cleared pending info is an empty path with code 0.
        assertEquals("" to 0L, runBlocking { component.playerSettingsStore.getPendingApkInfo() })
    }

    @Test
    fun accountJobsExtendSessionRemoveProvisionAndSaveProvider() = runBlocking {
        login("demo", "demo123")
        val mac = component.macAddressUtil.getMacAddress()
        // The device is provisioned first, so its removal shows up as the server no longer naming
        // demo.
        component.provisionService.syncDevice(DeviceSyncRequest(mac, panel, "Principal", "demo", "demo123"))
        val vm = settings()
        // 7 * 24 * 3600 * 1000 is 604,800,000 ms, one week after now.
        val weekFromNow = System.currentTimeMillis() + 7 * 24 * 3600 * 1000L
        vm.extendSession()
        vm.setProvider(app.core.ServerSetting("Reserva", "http://localhost:8711", "x"))
        vm.removeAccount(AccountStore.makeKey("demo", panel))
        // The provider name is expected in lower case even though it was set as "Reserva".
        val state = vm.await { it.providerName == "reserva" && it.tmpServer.isNotEmpty() }
        assertEquals("http://localhost:8711", state.tmpServer)
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s until provisioning is gone and the session end has moved at least a
        // week ahead.
        while ((provisioned(mac) || component.accountsStore.getActiveAccount()!!.sessionUntilMs < weekFromNow) && System.currentTimeMillis() < end) Thread.sleep(50)
        // The extended session must end between one week from the earlier mark and 60 s after it.
        assertTrue(component.accountsStore.getActiveAccount()!!.sessionUntilMs in weekFromNow..weekFromNow + 60_000)
        assertFalse(provisioned(mac))
    }

    @Test
    fun syncNowEndsOnceTheCatalogueIsStamped() {
        login("demo", "demo123")
        val vm = settings()
        vm.await { !it.isLoading }
        val stampedBefore = runBlocking { component.metaStore.data.first() }.lastRefreshAtMs
        vm.refreshCatalog()
        // Waiting for the refresh to start first keeps the next await from passing on the initial,
        // not-refreshing state.
        vm.await { it.isRefreshingCatalog }
        // Under Robolectric this clock is the main looper's, which await advances, so the measured
        // time is looper time.
        val started = SystemClock.uptimeMillis()
        val state = vm.await { !it.isRefreshingCatalog }
        assertNull(state.catalogRefreshError)
        assertTrue(runBlocking { component.metaStore.data.first() }.lastRefreshAtMs > stampedBefore)
        // Well before the 20 s that an unfinished refresh is given.
        assertTrue(SystemClock.uptimeMillis() - started < 10_000)
    }

    @Test
    fun speedTestEndsInItsFailureWithoutTheHiddenAddress() {
        val vm = settings()
        vm.await { !it.isLoading }
        // A failure that comes at once can end the test before runSpeedTest returns: every state is recorded.
        // Started from another thread, the test runs as a task of the main looper, outside the event
        // loop of an immediate start, so the recorder sees each state as it is written.
        val testing = mutableListOf<Boolean>()
        // The Unconfined collector records isTestingSpeed from every emitted state, including
        // states too brief for await to see.
        val watch = CoroutineScope(Dispatchers.Unconfined).launch { vm.uiState.collect { testing += it.isTestingSpeed } }
        // join returns only after runSpeedTest itself has returned on the other thread.
        thread { vm.runSpeedTest() }.join()
        // The run counts as finished once testing was seen true and is now false; a null speed
        // marks the failure.
        assertNull(vm.await { !it.isTestingSpeed && true in testing }.downloadSpeedMbps)
        watch.cancel()
    }

    private fun provisioned(mac: String): Boolean =
        URL("http://localhost:8710/api/device_provision.php?mac=$mac").readText().contains("\"demo\"")
}
