/*
 * Fetches a series' episodes from the view model's repository, filters, maps and deduplicates
 * them, and writes the list into the view model's UI state. Before each repository call and each
 * write it compares the view model's current request content id with contentId, so a loader whose
 * request has been replaced stops without touching state. Only an Error result leads to the second
 * fetch, and any other non-success result ends the run.
 */
package app.core

import com.torbevio.cbplayer.feature.details.ContentDetailsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

/**
 * Loads the episodes for [seriesId] and publishes them while [contentId]
 * is still the current request. A failed first attempt is retried once after 350ms.
 */
class ContentDetailsLoader(
    val viewModel: ContentDetailsViewModel,
    val contentId: Int,
    val seriesId: String,
    val season: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Checked before any fetch, so a replaced request costs no repository call.
            if (ContentDetailsViewModel.currentRequestContentId(viewModel) != contentId) return

            // A non-numeric seriesId makes toInt throw, and first throws if the flow completes
            // with no value the predicate accepts; the catch below absorbs both, so the episode
            // list stays as it was.
            val result = ContentDetailsViewModel.repository(viewModel)
                .seriesFlow(seriesId.toInt())
                .first(ResultFilter(2, 2))

            if (result is Resource.Success<*>) {
                // Keeps entries matching season and drops unmapped ones. For duplicate
                // keys, the first occurrence wins.
                val modifiedData =
                    (result.data as Iterable<*>).asSequence()
                        .filter(EpisodeFilter(season, 0))
                        .mapNotNull(EpisodeTransforms.episodeMapper)
                        .distinctBy(EpisodeTransforms.episodeKey)
                        .toList()

                // Checked again because the request may have changed while first was suspended.
                if (ContentDetailsViewModel.currentRequestContentId(viewModel) == contentId) {
                    val uiState = ContentDetailsViewModel.uiStateOf(viewModel)
                    // copy replaces only episodes, so other UI fields keep their values.
                    uiState.value = uiState.value.copy(
                        episodes = modifiedData
                    )
                }
                // Returning here on any Success means no retry, even when the result was not
                // published.
                return
            }

            if (result !is Resource.Error) return

            // Wait before the single retry
            delay(350L)

            // The request may have changed during the delay, so it is checked again before the
            // second fetch.
            if (ContentDetailsViewModel.currentRequestContentId(viewModel) != contentId) return

            val retryResult = ContentDetailsViewModel.repository(viewModel)
                .seriesFlow(seriesId.toInt())
                .first(ResultFilter(2, 3))

            if (retryResult is Resource.Success<*> &&
                ContentDetailsViewModel.currentRequestContentId(viewModel) == contentId
            ) {
                // The retry pass uses its own filter argument, mapper and key, so its list can
                // differ from what the first pass would have built from the same data.
                val modifiedData =
                    (retryResult.data as Iterable<*>).asSequence()
                        .filter(EpisodeFilter(season, 1))
                        .mapNotNull(EpisodeTransforms.retryEpisodeMapper)
                        .distinctBy(EpisodeTransforms.retryEpisodeKey)
                        .toList()

                val uiState = ContentDetailsViewModel.uiStateOf(viewModel)
                uiState.value = uiState.value.copy(
                    episodes = modifiedData
                )
            }
        } catch (e: Exception) {
            // a failed lookup leaves the current episode list untouched
        }
    }
}
