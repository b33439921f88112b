/*
 * Tests the component's Xtream catalog sync against the local panel on port 8711. Each test first
 * logs in, because the sync reads the active account that the login saves. It then runs
 * ensureFullCatalogReady and compares the live, VOD and series stores with what xtreamApi returns
 * directly. Freshness and the cached state are tied to one panel URL and account key. An account
 * saved with a wrong password makes the sync fail and leaves the stores empty.
 */
package app.core

import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.Stubs
import com.torbevio.cbplayer.core.cache.Account
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The catalog sync of the app's component against the stand-in panel. */
@RunWith(RobolectricTestRunner::class)
class CatalogSyncTest {
    private lateinit var component: AppComponentImpl
    private val panel = "http://localhost:8711"
    /**
     * One fixed MAC is passed both inside DeviceData and as the separate mac argument, so every
     * login here reports the same device.
     */
    private val mac = "02:CB:00:00:00:09"

    @Before
    fun setUp() {
        Stubs.ensureRunning()
        // The component comes from the running application, so these tests read and write the same
        // stores the app's own code uses.
        component = (RuntimeEnvironment.getApplication() as CBPlayerApp).component
    }

    private fun login(user: String, password: String) = runBlocking {
        // Asserting AuthSuccess here stops a test at the failed login, rather than letting it show
        // up later as an empty catalog.
        assertTrue(component.authRepository.login(DeviceData(user, password, mac), mac, panel) is AuthSuccess)
    }

    @Test
    fun fullSyncFillsTheStoresOfTheActiveAccount() = runBlocking {
        val sync = component.xtreamCatalogSync
        login("demo", "demo123")
        // Right after login no catalog counts as cached, so the true result on the next line can
        // only come from this sync.
        assertFalse(sync.hasCachedCatalog())
        // The assertions below read the stores, so they only make sense once this call has
        // reported the full catalog ready.
        assertTrue(sync.ensureFullCatalogReady(30_000))
        // The stores hold what the panel lists.
        val api = component.xtreamApi
        // The same player_api.php address the sync uses is built here, so the direct API calls
        // below see the same panel data.
        val url = AccountCredentials(panel, "demo", "demo123").playerApiUrl()
        // Live streams, movies and series are compared by count. VOD categories are compared by
        // name, so their order must match as well.
        assertEquals(api.getLiveStreams(url, "demo", "demo123", "get_live_streams", null).size, component.liveStore.data.first().channelsCount)
        assertEquals(api.getCategories(url, "demo", "demo123", "get_vod_categories").map { it.categoryName },
            component.vodStore.data.first().categoriesList.map { it.categoryName })
        assertEquals(api.getVodStreams(url, "demo", "demo123", "get_vod_streams", null).size, component.vodStore.data.first().moviesCount)
        assertEquals(api.getSeries(url, "demo", "demo123", "get_series", null).size, component.seriesStore.data.first().seriesCount)
        assertTrue(sync.hasCachedCatalog() && sync.isDashboardReady())

        // Another account's login leaves the cached catalog to the first one.
        login("maria", "maria456")
        // Sync state belongs to one account: once the second account is active, neither check
        // passes, even though the first account's data was synced.
        assertFalse(sync.hasCachedCatalog() || sync.isDashboardReady())
    }

    @Test
    fun freshForOneHourAfterTheFullSync() = runBlocking {
        val sync = component.xtreamCatalogSync
        login("demo", "demo123")
        assertTrue(sync.ensureFullCatalogReady(30_000))
        val meta = component.metaStore.data.first()
        // Freshness is looked up by the key built from username and panel URL, the same key the
        // accounts store uses.
        val id = AccountStore.makeKey("demo", panel)
        // Exactly one hour (3_600_000 ms) after lastFullSyncAtMs still counts as fresh and one
        // millisecond later does not, so the limit is inclusive.
        assertTrue(sync.isCatalogFresh(meta, panel, id, meta.lastFullSyncAtMs + 3_600_000))
        assertFalse(sync.isCatalogFresh(meta, panel, id, meta.lastFullSyncAtMs + 3_600_001))
        // A key for a different account is not fresh, even at the very moment of the first
        // account's sync.
        assertFalse(sync.isCatalogFresh(meta, panel, AccountStore.makeKey("maria", panel), meta.lastFullSyncAtMs))

        // Another account's categories, with its items not yet synced, are not fresh.
        login("maria", "maria456")
        val now = System.currentTimeMillis()
        // syncCatalogMeta stores only the category metadata for the new account, so the freshness
        // check below still fails because the items themselves are missing.
        assertTrue(sync.syncCatalogMeta(now, panel, AccountStore.makeKey("maria", panel)))
        assertFalse(sync.isCatalogFresh(component.metaStore.data.first(), panel, AccountStore.makeKey("maria", panel), now))
    }

    @Test
    fun aRefusedSyncLeavesTheStoresEmpty() = runBlocking {
        // The account is saved directly with a wrong password and no login, so the sync's requests
        // to the panel are refused.
        component.accountsStore.save(Account.newBuilder().setId(AccountStore.makeKey("demo", panel))
            .setUsername("demo").setPassword("wrong").setServerUrl(panel).build())
        assertFalse(component.xtreamCatalogSync.ensureFullCatalogReady(30_000))
        // A refused sync writes nothing: there are no live channels and no cached catalog.
        assertEquals(0, component.liveStore.data.first().channelsCount)
        assertFalse(component.xtreamCatalogSync.hasCachedCatalog())
    }
}
