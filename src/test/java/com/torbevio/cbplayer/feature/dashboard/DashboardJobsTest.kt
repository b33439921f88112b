/*
 * Tests DashboardViewModel's background work, building a fresh view model each time from the
 * component's view model map after demo logs in with this class's own MAC. waitFor polls the view
 * model's state while running the main looper for up to 30 seconds, and it names what it was
 * waiting for when it times out. fetch sends a plain GET through the component's OkHttp client and
 * returns the status code with the body. Together they check trending rows and logos, the lite
 * layout, favourite migration, notifications and the token on web page URLs.
 */
package com.torbevio.cbplayer.feature.dashboard

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.core.ComponentOwner
import app.core.DeviceData
import app.core.ViewModelMapProvider
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.Stubs
import com.torbevio.cbplayer.core.favorites.FavoriteItem
import com.torbevio.cbplayer.core.favorites.FavoriteType
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The dashboard's jobs through the view models the graph's factory builds, against the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
class DashboardJobsTest {
    private lateinit var app: CBPlayerApp

    @Before
    fun setUp() {
        Stubs.ensureRunning()
        app = RuntimeEnvironment.getApplication() as CBPlayerApp
        runBlocking { app.component.authRepository.login(DeviceData("demo", "demo123", MAC), MAC, "http://localhost:8711") }
    }

    private inline fun <reified T : ViewModel> viewModel(): T = app.component.let {
        ViewModelMapProvider(it, it.retainedComponent, ComponentOwner(SavedStateHandle())).getHiltViewModelMap()[T::class.java.name].let { (it as Provider<*>).get() as T }
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /**
     * use closes the response once the body has been read into a string.
     */
    private fun fetch(url: String) = app.component.okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { it.code to it.body!!.string() }

    @Test
    fun trendingRowsMatchedToTheSyncedCatalogueWithTheirLogos() {
        val vm = viewModel<DashboardViewModel>()
        waitFor("trending") { vm.uiState.value.trendingSeries.isNotEmpty() }
        val state = vm.uiState.value
        // Trending entries are matched to catalogue items and carry keys of the form
        // type:streamId.
        assertEquals(listOf("movie:1001", "movie:1003"), state.trendingMovies.map { it.matchedKey })
        assertEquals(listOf("series:501", "series:502"), state.trendingSeries.map { it.matchedKey })
        // Logos are not part of the first load; each item's logo is fetched only when requested
        // here.
        state.trendingMovies.forEach(vm::ensureTrendingItemLogoLoaded)
        waitFor("logo") { vm.uiState.value.trendingMovies.all { it.logo != null } }
        assertEquals("http://localhost:8712/t/p/w500/logo_9001_pt.png", vm.uiState.value.trendingMovies[0].logo)
    }

    @Test
    fun theLiteSettingChoosesTheLiteLayout() {
        // The setting is saved before the view model is built, so the layout it reads is already
        // lite.
        runBlocking { app.component.playerSettingsStore.setLiteModeEnabled(true) }
        val vm = viewModel<DashboardViewModel>()
        waitFor("layout") { vm.uiState.value.uiLayout != null }
        assertEquals("lite", vm.uiState.value.uiLayout)
    }

    @Test
    fun favouritesOfTheSameUserOnAnotherServerAreOfferedAndMigrated() {
        val favorites = app.component.favoritesRepository
        val oldKey = "demo@http://127.0.0.1:8711"
        runBlocking { favorites.addFavorite(FavoriteItem(1001, FavoriteType.MOVIE, "Operação Cobalto", userKey = oldKey)) }
        val vm = viewModel<DashboardViewModel>()
        waitFor("migration offer") { vm.uiState.value.isMigrationPending }
        assertEquals(oldKey, vm.uiState.value.oldAccountInfo?.loginKey)
        vm.migrateFromOldAccount()
        waitFor("migration") { vm.uiState.value.migrationResult != null }
        assertEquals("1 favoritos restaurados", vm.uiState.value.migrationResult)
        // After migration the movie is under the logged-in key for localhost.
        assertEquals(listOf(1001), runBlocking { favorites.getFavorites("demo@http://localhost:8711") }.map { it.streamId })
    }

    @Test
    fun serverNotificationsAndDismissingOne() {
        val vm = viewModel<DashboardViewModel>()
        waitFor("notifications") { vm.pendingNotifications.value.isNotEmpty() }
        assertEquals(listOf("Bem-vindo", "Manutenção"), vm.pendingNotifications.value.map { it.title })
        // Dismissal is by notification id; the test then waits until one notification is left.
        vm.dismissNotification("n1")
        waitFor("dismissal") { vm.pendingNotifications.value.size == 1 }
        // A refresh after dismissing must not bring n1 back.
        vm.refreshNotifications()
        waitFor("refresh") { !vm.isRefreshingNotifications.value }
        assertEquals(listOf("n2"), vm.pendingNotifications.value.map { it.id })
    }

    @Test
    fun webPagesLoadWithTheSignedTokenAndNotWithAnother() {
        val vm = viewModel<DashboardViewModel>()
        waitFor("branding") { vm.uiState.value.branding != null }
        val page = vm.uiState.value.branding!!.recommendationsWebViewUrl!!
        val signed = fetch(vm.buildAuthenticatedUrl(page))
        assertEquals(200, signed.first)
        assertTrue(signed.second.contains("Indicações"))
        // Changing the token by putting a 0 in front of it makes the page answer 403.
        assertEquals(403, fetch(vm.buildAuthenticatedUrl(page).replace("webview_token=", "webview_token=0")).first)
    }

    private companion object {
        /**
         * This MAC differs from the ones the other test classes log in with.
         */
        const val MAC = "02:CB:00:00:00:06"
    }
}
