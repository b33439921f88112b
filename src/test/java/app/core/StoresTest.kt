/*
 * Verifies that the stores persist. Each test writes through app.component and then builds a fresh
 * AppComponentImpl to read the data back, as the app would after a restart. The onDisk helper also
 * parses the DataStore file directly with ProtoSerializer, to show the data reached the file
 * itself. The account, catalog, playback, settings and crash-detection stores are each covered by
 * their own test.
 */
package app.core

import androidx.datastore.dataStoreFile
import com.google.protobuf.MessageLite
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.core.cache.Account
import com.torbevio.cbplayer.core.cache.AccountsState
import com.torbevio.cbplayer.core.cache.LoadingCrashDetectionState
import com.torbevio.cbplayer.core.cache.PlaybackEntry
import com.torbevio.cbplayer.core.cache.PlaybackHistoryState
import com.torbevio.cbplayer.core.cache.PlayerSettingsState
import com.torbevio.cbplayer.core.cache.XtreamCatalogMetaState
import com.torbevio.cbplayer.core.cache.XtreamCatalogMovie
import com.torbevio.cbplayer.core.cache.XtreamVodCatalogState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Each store, as the app's component creates it, keeps what is written through it: a new
 * component (the app started again) reads it back, and the file holds it for the next process.
 */
@RunWith(RobolectricTestRunner::class)
class StoresTest {
    private val app = RuntimeEnvironment.getApplication() as CBPlayerApp
    /**
     * A new component over the same application can only see what the first one wrote to its
     * files.
     */
    private fun restart() = AppComponentImpl(app)

    /**
     * Reads the named file in the app's DataStore directory and parses it with the proto default,
     * without going through any store.
     */
    private fun <T : MessageLite> onDisk(fileName: String, default: T): T = runBlocking {
        app.dataStoreFile(fileName).inputStream().use { ProtoSerializer(default).readFrom(it) }
    }

    private fun account(user: String, server: String): Account = Account.newBuilder()
        .setId(AccountsStore.makeKey(user, server)).setUsername(user).setPassword("pw-$user").setServerUrl(server).build()

    @Test
    fun accountsAndTheActiveOneSurviveARestart() = runBlocking {
        val anna = account("anna", "http://localhost:8711")
        app.component.accountsStore.save(anna)
        app.component.accountsStore.save(account("bruno", "http://localhost:8711"))
        // Making the first account active after saving the second shows that setActive overrides
        // the activation that save does.
        app.component.accountsStore.setActive(anna.id)

        val store = restart().accountsStore
        assertEquals(anna, store.getActiveAccount())
        assertEquals(listOf("anna", "bruno"), store.accounts.first().map { it.username })
        // The dao's last login is the active account, including its password.
        assertEquals("pw-anna", store.dao.getLastLogin()!!.password)
        assertEquals(anna.id, onDisk("accounts.pb", AccountsState.getDefaultInstance()).activeAccountId)
    }

    @Test
    fun catalogSurvivesARestartUntilCleared() = runBlocking {
        val c = app.component
        // The meta and VOD states are written straight into the DataStores. The meta's accountId
        // is what observe matches against.
        c.metaStore.dataStore.updateData { XtreamCatalogMetaState.newBuilder().setAccountId("anna@x").setHasMovies(true).build() }
        c.vodStore.dataStore.updateData { it.toBuilder().addMovies(XtreamCatalogMovie.newBuilder().setStreamId(7).setTitle("Dune")).build() }

        val again = restart()
        assertEquals(listOf("Dune"), again.vodStore.observe("anna@x").first()!!.items.map { it.title })
        // observe with another account id gives null, even though the movie is in the file.
        assertNull(again.vodStore.observe("bruno@x").first())
        assertTrue(onDisk("xtream_catalog_meta.pb", XtreamCatalogMetaState.getDefaultInstance()).hasMovies)
        assertEquals(1, onDisk("xtream_vod.pb", XtreamVodCatalogState.getDefaultInstance()).moviesCount)

        again.vodStore.clear()
        again.metaStore.clear()
        // clear rewrites the file itself, so the VOD file now holds no movies.
        assertEquals(0, onDisk("xtream_vod.pb", XtreamVodCatalogState.getDefaultInstance()).moviesCount)
        // A further restart also sees the cleared meta, with hasMovies false.
        assertFalse(restart().metaStore.observe().first().hasMovies)
    }

    @Test
    fun playbackProgressSurvivesARestart() = runBlocking {
        val entry = PlaybackEntry.newBuilder().setContentKey("movie:812").setPositionMs(60_000).setDurationMs(600_000).build()
        // Entries are saved under the user key and found again by content key.
        app.component.playbackHistoryStore.saveEntry("anna@x", entry)

        assertEquals(60_000L, restart().playbackHistoryStore.getEntry("anna@x", "movie:812")!!.positionMs)
        assertEquals(1, onDisk("playback_history.pb", PlaybackHistoryState.getDefaultInstance()).getHistoryByUserOrThrow("anna@x").entriesCount)
    }

    @Test
    fun playerSettingsSurviveARestart() = runBlocking {
        app.component.playerSettingsStore.setAudioLanguage("por")
        // The first argument, 2, is what the file stores as selectedTextGroupOrdinal.
        app.component.playerSettingsStore.setSelectedTextTrack(2, 1)

        val settings = restart().playerSettingsStore.settings.first()
        assertEquals("por", settings.preferredAudioLanguage)
        assertTrue(settings.hasSelectedTextTrack)
        assertEquals(2, onDisk("player_settings.pb", PlayerSettingsState.getDefaultInstance()).selectedTextGroupOrdinal)
    }

    @Test
    fun loadingMarkSurvivesARestartUntilChecked() = runBlocking {
        // The mark is in the file at once, before any restart.
        app.component.crashDetectionStore.markLoadingStarted()
        assertTrue(onDisk("loading_crash.pb", LoadingCrashDetectionState.getDefaultInstance()).loading)

        // On the next start, check finds the mark, clears loading and counts one attempt; this is
        // how a load cut off by a crash shows up.
        restart().crashDetectionStore.check()
        val state = onDisk("loading_crash.pb", LoadingCrashDetectionState.getDefaultInstance())
        assertFalse(state.loading)
        assertEquals(1, state.attemptCount)
    }
}
