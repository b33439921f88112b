/*
 * Loads the on-screen display data for one content item. It first marks the UI state as loading
 * with the given provider and contentId. It then runs two fetches one after another on the IO
 * dispatcher and caches their lists in the view model. Track matching runs on the Default
 * dispatcher, and everything is published in one copy that clears both loading flags. A failure
 * other than cancellation only clears the loading flags.
 */
package app.core

import com.torbevio.cbplayer.feature.player.osd.OsdViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OsdDataLoader(
    val provider: PlaybackSource,
    val viewModel: OsdViewModel,
    val contentId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val uiState = OsdViewModel.uiStateOf(viewModel)

        // Written before any suspension so the UI shows loading while the fetches run.
        uiState.value = uiState.value.copy(
            provider = provider,
            contentId = contentId,
            isLoading = true
        )

        try {

            val seasonsResult = withContext(Dispatchers.IO, OsdViewModelCall(viewModel, 5))

            // Starts only after the first call returns, because withContext suspends until its
            // block finishes.
            val movieReleasesResult = withContext(Dispatchers.IO, OsdViewModelCall(viewModel, 7))

            // A non-Success result or null data yields an empty list, so matching still runs with
            // nothing to match.
            val seasonsList =
                (seasonsResult as? ApiResult.Success<*>)?.data as List<*>?
                    ?: emptyList<Any>()

            val movieReleases =
                (movieReleasesResult as? ApiResult.Success<*>)?.data as List<*>?
                    ?: emptyList<Any>()

            OsdViewModel.setAvailableSeasonsCache(viewModel, seasonsList)
            OsdViewModel.setAvailableMovieReleasesCache(viewModel, movieReleases)

            // Yields the matched video files, the audio language map and the selected track indices
            val (matchedVideoFiles, audioLangToId, selectedTracks) =
                withContext(
                    Dispatchers.Default,
                    OsdTrackMatcher(viewModel, seasonsList, movieReleases, contentId, provider, 3)
                )

            // Uses the selections held in UI state at this moment to work out which subtitle
            // languages are offered.
            val availableSubtitles = OsdViewModel.computeAvailableSubtitleLangs(
                viewModel,
                matchedVideoFiles,
                uiState.value.selectedAudioLanguage,
                uiState.value.selectedQuality,
                uiState.value.selectedSubtitleLanguage
            )

            uiState.value = uiState.value.copy(
                matchedVideoFiles = matchedVideoFiles,
                audioLangToId = audioLangToId,
                selectedAudioIndex = selectedTracks.first,
                selectedSubtitleIndex = selectedTracks.second,
                isLoading = false,
                isSourceLoading = false,
                availableSubtitleLanguages = availableSubtitles
            )

        } catch (e: Exception) {
            // Rethrown so cancellation propagates; in that case isLoading stays true.
            if (e is kotlinx.coroutines.CancellationException) throw e
            uiState.value = uiState.value.copy(
                isLoading = false,
                isSourceLoading = false
            )
        }
    }
}
