/*
 * Exercises the component's network parts against the servers that Stubs starts: the Xtream panel
 * on port 8711, and on port 8710 the API that receives login reports. A successful login saves the
 * active account, and the content repository then uses that account's credentials, so each content
 * test logs in first. The flow-based catalog calls take credentials directly and need no login.
 * Other tests cover branding fetch and caching, provisioning by MAC, app updates, notifications
 * and the login report upload.
 */
package app.core

import com.google.gson.Gson
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.Stubs
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The repositories and services of the app's component against the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
class NetworkJobsTest {
    private lateinit var component: AppComponentImpl
    private val panel = "http://localhost:8711"

    @Before
    fun setUp() {
        Stubs.ensureRunning()
        component = (RuntimeEnvironment.getApplication() as CBPlayerApp).component
    }

    private fun login(user: String, password: String) = runBlocking {
        // The result is returned rather than asserted, so the first test can also check a failed
        // login.
        component.authRepository.login(DeviceData(user, password, "02:CB:00:00:00:09"), "02:CB:00:00:00:09", panel)
    }

    @Test
    fun loginSavesTheActiveAccountAndAWrongPasswordFails() = runBlocking {
        val failed = login("demo", "wrong")
        // A refused login leaves no session and saves no active account.
        assertTrue(failed is AuthFailure)
        assertFalse(component.authRepository.hasSession())
        assertNull(component.accountsStore.getActiveAccount())

        assertTrue(login("demo", "demo123") is AuthSuccess)
        assertTrue(component.authRepository.hasSession())
        // After a successful login, the active account's id is the key built from the username and
        // the panel URL passed to login.
        assertEquals(AccountStore.makeKey("demo", panel), component.accountsStore.getActiveAccount()?.id)
        // restoreSession succeeds here because the successful login above has saved a session.
        assertTrue(component.authRepository.restoreSession())
    }

    @Test
    fun contentOfTheActiveAccountByCategory() = runBlocking {
        login("maria", "maria456")
        val repo = component.xtreamContentRepository
        // The second account sees only its own categories. "11", "2" and "21" are the panel's
        // category ids for movies, live and series.
        assertEquals(listOf("Ação", "Comédia"), repo.getMovieCategories().getOrThrow().map { it.categoryName })
        assertEquals(listOf(1003, 1004), repo.getMovies("11").getOrThrow().map { it.streamId })
        assertEquals(listOf("Esporte Total", "Arena Futebol"), repo.getLiveStreams("2").getOrThrow().map { it.name })
        assertEquals(listOf(502), repo.getSeries("21").getOrThrow().map { it.seriesId })
        assertEquals("Café com Limão", repo.checkMovie(1003)?.name)
        // An unknown stream id gives null rather than an error.
        assertNull(repo.checkMovie(4242))
    }

    @Test
    fun seriesEpisodesInOrderAndTheirStreams() = runBlocking {
        login("demo", "demo123")
        val repo = component.xtreamContentRepository
        val episodes = repo.getSeriesEpisodes(501)
        // Episodes of all seasons come back as one list, ordered by season and then by episode
        // number.
        assertEquals(listOf("5011", "5012", "5021"), episodes.map { it.id })
        assertEquals(listOf(1 to 1, 1 to 2, 2 to 1), episodes.map { it.season to it.episodeNum })
        // An episode id leads back to the series that contains it.
        assertEquals(501, repo.getSeriesIdForEpisode(5021))
        assertTrue(episodes[0].info?.movieImage!!.endsWith("/images/episode_5011.png"))
        assertTrue(repo.checkSeries(999) == null)

        // The URL is fetched with the component's own OkHttpClient, to show that the panel serves
        // it: status 200 and a body whose first four bytes spell RIFF.
        val url = repo.getEpisodeStreamUrl(5012, "mp4")!!
        component.okHttpClient.newCall(Request.Builder().url(url).build()).execute().use {
            assertEquals(200, it.code)
            assertEquals("RIFF", String(it.body!!.bytes().copyOf(4)))
        }
        val live = repo.toPlayerContent(repo.getLiveStreams("1").getOrThrow().first())
        assertEquals("live", live.type)
        // Live streams get the .ts form panel/live/user/password/streamId.
        assertEquals("$panel/live/demo/demo123/101.ts", live.streamUrl)
    }

    @Test
    fun catalogListsAsFlowsForTheSync() = runBlocking {
        // The flow emits Loading first and ends with Success holding the panel's 4 live streams.
        val good = component.networkRepository.getLiveStreams(AccountCredentials(panel, "demo", "demo123")).toList()
        assertTrue(good.first() is Resource.Loading)
        assertEquals(4, (good.last() as Resource.Success).data.size)
        val bad = component.networkRepository.getVodCategories(AccountCredentials(panel, "demo", "nope")).toList()
        // A wrong password ends the flow with Error rather than throwing out of toList.
        assertTrue(bad.last() is Resource.Error)
    }

    @Test
    fun brandingIsFetchedAndCached() = runBlocking {
        val branding = component.brandingRepository.fetchBranding()
        // The branding lists exactly one Xtream server: the local panel.
        assertEquals(listOf("$panel"), branding.xtreamServers.map { it.url })
        assertEquals("cinematic", branding.plan)
        assertEquals("#E50914", branding.primaryColor)
        // After fetchBranding, both getters return the same cached object, which is checked by
        // identity (===).
        assertTrue(component.brandingRepository.getCachedBranding() === component.brandingRepository.getBranding())
    }

    @Test
    fun provisioningByMacAndDeviceSync() = runBlocking {
        val service = component.provisionService
        // fetch returns JSON text, which is parsed here. A MAC that has provisioned accounts
        // reports both success and found.
        val provisioned = Gson().fromJson(service.fetch("02:cb:00:00:00:01"), ProvisionData::class.java)
        assertTrue(provisioned.success && provisioned.found)
        assertEquals("demo", provisioned.accounts.single().username)

        // A random MAC under the 02:CB prefix is almost surely unknown to the server, so found is
        // false until syncDevice registers one account for it.
        val mac = "02:CB:" + (1..4).joinToString(":") { "%02X".format((0..255).random()) }
        assertFalse(Gson().fromJson(service.fetch(mac), ProvisionData::class.java).found)
        assertTrue(service.syncDevice(DeviceSyncRequest(mac, panel, "Principal", "maria", "maria456")).isSuccessful)
        assertEquals(listOf("maria"), Gson().fromJson(service.fetch(mac), ProvisionData::class.java).accounts.map { it.username })
    }

    @Test
    fun appUpdateNotificationsAndLoginReport() = runBlocking {
        val update = Gson().fromJson(component.appUpdateApi.fetchAppUpdate(), AppUpdateInfo::class.java)
        assertEquals(1L, update.versionCode)

        val notifications = component.notificationRepository
        notifications.syncNow()
        // syncNow refreshes pendingNotifications. A local dismissal keeps n1 out even after the
        // next sync.
        assertEquals(listOf("n1", "n2"), notifications.pendingNotifications.value.map { it.id })
        notifications.dismissLocal("n1")
        notifications.syncNow()
        assertEquals(listOf("n2"), notifications.pendingNotifications.value.map { it.id })

        val report = component.loginReportCollector
        val tag = "test_" + System.nanoTime()
        // The unique tag makes this run's report findable among the stored ones. The password is
        // passed in, but must not appear in what is uploaded.
        report.startSession(tag, "demo", "02:CB:00:00:00:09", "demo123", false)
        report.log("step one")
        report.reportError("server_auth", "Failed", "no", false)
        report.flush()
        // flush sends the report and ends collection.
        assertFalse(report.isCollecting)
        val stored = component.okHttpClient.newCall(Request.Builder().url("http://localhost:8710/api/login_report.php").build())
            .execute().use { it.body!!.string() }
        // The stored reports contain the tag and the logged step, but not the password.
        assertTrue(stored.contains(tag) && stored.contains("step one") && !stored.contains("demo123"))
    }
}
