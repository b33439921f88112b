/*
 * Tests ContentDetailsViewModel and EpisodeSelectionViewModel as the component's view model map
 * builds them, after demo logs in against the panel. waitUntil polls a condition while running the
 * main looper and gives up after 20 seconds, since resume points and episodes load asynchronously.
 * One test records playback and checks a movie's resume position and play request, then a series'
 * episode list and play target; the other checks the error for a series id the panel does not
 * have.
 */
package com.torbevio.cbplayer.feature

import androidx.lifecycle.SavedStateHandle
import app.Movie
import app.core.AppComponentImpl
import app.core.ComponentOwner
import app.core.ContentPlayerController
import app.core.DeviceData
import app.core.EpisodeLoader
import app.core.PlayRequest
import app.core.PlayerState
import app.core.ViewModelMapProvider
import app.core.movieDetails
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.Stubs
import com.torbevio.cbplayer.core.cache.PlaybackEntry
import com.torbevio.cbplayer.feature.details.ContentDetailsViewModel
import com.torbevio.cbplayer.feature.episodes.EpisodeSelectionViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import javax.inject.Provider

/** The details screen's view model (resume point, play request, a series' episodes) and the episode list's errors. */
@RunWith(RobolectricTestRunner::class)
class ContentDetailsTest {
    private lateinit var component: AppComponentImpl

    @Before
    fun setUp() {
        Stubs.ensureRunning()
        component = (RuntimeEnvironment.getApplication() as CBPlayerApp).component
        runBlocking { component.authRepository.login(DeviceData("demo", "demo123", "02:CB:00:00:00:07"), "02:CB:00:00:00:07", "http://localhost:8711") }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> viewModel(name: String): T =
        (ViewModelMapProvider(component, component.retainedComponent, ComponentOwner(SavedStateHandle())).getHiltViewModelMap()[name] as Provider<*>).get() as T

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun aHalfWatchedMovieResumesAndASeriesListsItsFirstSeason() {
        runBlocking {
            // This records 120 s of 600 s under movie:1001 for the active user, which login must
            // have set, or the !! throws.
            component.playbackHistoryStore.recordPlayback(component.accountsStore.getActiveUserKey()!!,
                PlaybackEntry.newBuilder().setContentKey("movie:1001").setPositionMs(120_000).setDurationMs(600_000).build(), System.currentTimeMillis())
        }
        val vm = viewModel<ContentDetailsViewModel>("com.torbevio.cbplayer.feature.details.ContentDetailsViewModel")
        vm.onContentSelected(runBlocking { component.xtreamContentRepository.movieDetails(1001, null) })
        waitUntil { vm.uiState.value.resumePositionMs == 120_000L }
        // play(true) yields a PlayRequest with start position 120_000 and resume true;
        // clearRequest resets the target before the series is selected.
        vm.play(true)
        val request = vm.uiState.value.target as PlayRequest
        assertEquals(listOf(1001, 120_000L, true), listOf((request.content.detail as Movie).streamId, request.startPosition, request.resume))
        vm.clearRequest()

        val series = runBlocking { component.xtreamContentRepository.getSeriesDetails(501) }.info!!
        // The series is selected as a PlayerState with mediaType "tv", and its listed episodes,
        // 5011 and 5012, belong to its first season.
        vm.onContentSelected(PlayerState(501, series.name, mediaType = "tv", source = series))
        waitUntil { vm.uiState.value.episodes.isNotEmpty() }
        assertEquals(listOf("5011", "5012"), vm.uiState.value.episodes.map { it.id })
        vm.play(false)
        // Without resume, a series gives a PlayerState target rather than a PlayRequest.
        assertTrue(vm.uiState.value.target is PlayerState)
    }

    @Test
    fun episodesOfASeriesThePanelDoesNotKnowEndInAnError() {
        val vm = viewModel<EpisodeSelectionViewModel>("com.torbevio.cbplayer.feature.episodes.EpisodeSelectionViewModel")
        // load runs directly for series 9999 and ends with an error in the view model's state,
        // without throwing.
        runBlocking { EpisodeLoader(ContentPlayerController(PlayerState(9999, "Inexistente", mediaType = "tv")), vm).load() }
        assertEquals("Série não encontrada no cache para carregar episódios", vm.uiState.value.error)
    }
}
