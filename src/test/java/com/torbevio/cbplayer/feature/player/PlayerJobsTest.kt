package com.torbevio.cbplayer.feature.player

import androidx.lifecycle.SavedStateHandle
import androidx.media3.common.Player
import app.Episode
import app.Movie
import app.PlayerContent
import app.core.AppComponentImpl
import app.core.ComponentOwner
import app.core.DeviceData
import app.core.ViewModelMapProvider
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.Stubs
import com.torbevio.cbplayer.core.cache.PlaybackEntry
import com.torbevio.cbplayer.feature.continuewatching.ContinueWatchingViewModel
import javax.inject.Provider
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
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The VOD player's jobs through its view model, as the app's component builds it, against the stub panel. */
@RunWith(RobolectricTestRunner::class)
class PlayerJobsTest {
    private lateinit var component: AppComponentImpl
    private val panel = "http://localhost:8711"
    private val userKey get() = runBlocking { component.accountsStore.getActiveUserKey()!! }

    @Before
    fun setUp() {
        Stubs.ensureRunning()
        component = (RuntimeEnvironment.getApplication() as CBPlayerApp).component
        runBlocking { component.authRepository.login(DeviceData("demo", "demo123", "02:CB:00:00:00:09"), "02:CB:00:00:00:09", panel) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> viewModel(type: Class<T>): T =
        (ViewModelMapProvider(component, component.retainedComponent, ComponentOwner(SavedStateHandle()))
            .getHiltViewModelMap()[type.name] as Provider<*>).get() as T

    /** Runs the main looper (and its clock) until [done], at most 60 s (the machine may be busy). */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    private fun entry(key: String): PlaybackEntry? = runBlocking { component.playbackHistoryStore.getEntry(userKey, key) }

    private fun movie(id: Int) = PlayerContent(
        id, "Operação Cobalto", null, null, "$panel/images/movie_$id.png", null,
        type = "movie", detail = Movie(streamId = id, containerExtension = "mp4")
    )

    private fun episode(id: String, season: Int, number: Int) = PlayerContent(
        501, "Ventos do Sul - S%02dE%02d".format(season, number), null, null, "$panel/images/series_501.png", null,
        type = "tv", detail = Episode(id = id, episodeNum = number, season = season, containerExtension = "mp4")
    )

    private fun PlayerViewModel.start(content: PlayerContent, startPosition: Long = 0L, resume: Boolean = false) =
        getPlayer(false).also { play(it, content, startPosition, resume) }

    /**
     * Robolectric's audio plays as fast as it decodes, so a playing episode could end between two
     * of the view model's once-a-second progress checks: the episode starts 100 s before its end
     * and is held paused there (before it first plays), inside the watched threshold.
     */
    private fun PlayerViewModel.startNearTheEnd(content: PlayerContent) = getPlayer(false).also { player ->
        player.addListener(object : Player.Listener {
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                if (playWhenReady) player.removeListener(this).also { player.pause() }
            }
        })
        play(player, content, 200_000L, false)
    }

    private val PlayerViewModel.playing: String?
        get() = uiState.value.player?.takeIf { uiState.value.isPlaying }?.currentMediaItem?.localConfiguration?.uri?.toString()

    @Test
    fun aMoviePlaysItsStreamAndLeavingPartWayPutsItInContinueWatching() {
        val vm = viewModel(PlayerViewModel::class.java)
        val player = vm.start(movie(1001))
        until { vm.playing != null }
        assertEquals("$panel/movie/demo/demo123/1001.mp4", vm.playing)
        player.pause()
        player.seekTo(60_000)
        vm.stop()
        until { entry("movie:1001")?.positionMs == 60_000L }
        // Leaving the screen saves again and hands the player back; the entry keeps its poster.
        vm.onScreenDisposed()
        until { player.mediaItemCount == 0 }

        val continueWatching = viewModel(ContinueWatchingViewModel::class.java)
        until { continueWatching.uiState.value.items.isNotEmpty() }
        val item = continueWatching.uiState.value.items.single()
        assertEquals("movie:1001", item.contentKey)
        assertEquals("$panel/images/movie_1001.png", item.posterUrl)
        assertEquals(60_000L, item.positionMs)
        assertFalse(item.completed)
    }

    @Test
    fun reopeningOffersToResumeAndStartsAtTheSavedPosition() {
        runBlocking {
            component.playbackHistoryStore.saveEntry(userKey, PlaybackEntry.newBuilder().setContentKey("movie:1001")
                .setPositionMs(90_000).setDurationMs(300_000).setContentType("movie").build())
        }
        val vm = viewModel(PlayerViewModel::class.java)
        val player = vm.start(movie(1001))
        until { vm.uiState.value.resumePrompt != null }
        assertEquals(90_000L, vm.uiState.value.resumePrompt!!.positionMs)
        assertEquals(0, player.mediaItemCount)

        vm.resumeFromSavedPosition()
        until { player.mediaItemCount == 1 }
        assertTrue(player.currentPosition in 90_000L..100_000L)
        until { vm.playing != null }
        assertNull(vm.uiState.value.resumePrompt)
    }

    @Test
    fun anEpisodeNearItsEndOffersTheNextEpisodeWhichThenPlays() {
        runBlocking { component.playerSettingsStore.setAutoPlayEnabled(true) }
        val vm = viewModel(PlayerViewModel::class.java)
        vm.startNearTheEnd(episode("5012", 1, 2))
        until { vm.uiState.value.nextEpisode != null }
        assertEquals("5021", vm.uiState.value.nextEpisode!!.id)
        assertTrue(entry("tv:501:S01E02")!!.completed)

        vm.playNextEpisode(vm.uiState.value.nextEpisode!!)
        until { vm.playing == "$panel/series/demo/demo123/5021.mp4" }
        assertEquals("Ventos do Sul - S02E01", vm.uiState.value.content!!.title)
        assertNull(vm.uiState.value.nextEpisode)
    }

    @Test
    fun aStepDuringTheNextEpisodePromptCancelsIt() {
        runBlocking { component.playerSettingsStore.setAutoPlayEnabled(true) }
        val vm = viewModel(PlayerViewModel::class.java)
        val player = vm.startNearTheEnd(episode("5012", 1, 2))
        until { vm.uiState.value.nextEpisode != null }
        vm.playPrevious()
        assertNull(vm.uiState.value.nextEpisode)
        // The prompt would have played 5021 after its 10 s.
        repeat(110) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            assertFalse(player.currentMediaItem?.localConfiguration?.uri.toString().endsWith("/5021.mp4"))
        }
    }

    @Test
    fun aMissingStreamShowsTheErrorAndRetryLoadsItAgain() {
        val vm = viewModel(PlayerViewModel::class.java)
        vm.start(movie(1005))
        until { vm.uiState.value.error != null }
        assertFalse(vm.uiState.value.isLoading)

        vm.retry(vm.uiState.value.content!!, 0L, false)
        assertTrue(vm.uiState.value.isLoading)
        assertNull(vm.uiState.value.error)
        until { vm.uiState.value.error != null }
    }
}
