/*
 * Fills the episode-selection view model's UI state for the series now playing. It marks loading,
 * reads the account's saved progress for the current content and its whole history, then takes a
 * series id from the player or from a catalog search by cleaned title. A positive id passes the
 * series flow to EpisodesCollector, while a missing id or any other exception ends loading with an
 * error.
 */
package app.core

import com.torbevio.cbplayer.feature.episodes.EpisodeSelectionViewModel
import kotlinx.coroutines.flow.first

class EpisodeLoader(
    private val playerController: PlayerController,
    private val viewModel: EpisodeSelectionViewModel
) {

    suspend fun load() {
        try {
            val currentTitle = playerController.getCurrentTitle()
            val currentContentId = playerController.getCurrentContentId()

            viewModel.uiStateHolder.value = viewModel.uiStateHolder.value.copy(isLoading = true, error = null)

            val account = viewModel.accountsStore.load()
            val accountKey = account?.let { AccountsStore.accountKey(it) }.orEmpty()
            // Series progress is keyed with a "tv:" prefix, so content id 42 becomes "tv:42", and
            // the history filter below relies on the same prefix.
            val contentKey = "tv:$currentContentId"

            // With a blank account key no stored progress is read, so position and duration fall
            // back to 0.
            val progress = if (accountKey.isNotBlank()) {
                viewModel.playbackHistoryStore.load(accountKey, contentKey)
            } else null

            val seasonKey = viewModel.normalizeResumeKey(progress?.resumeKey ?: "").takeIf { key -> key.isNotBlank() }

            val history = if (accountKey.isNotBlank()) {
                viewModel.playbackHistoryStore.loadAll(accountKey)
            } else emptyList()
            // Maps each normalized resume key to its position and duration, and when two entries
            // normalize to the same key, the later one in history wins.
            val progressMap = history
                .filter { it.contentKey.startsWith("tv:") && !it.resumeKey.isNullOrBlank() }
                .associate {
                    viewModel.normalizeResumeKey(it.resumeKey) to EpisodeProgress(it.positionMs, it.durationMs)
                }

            viewModel.uiStateHolder.value = viewModel.uiStateHolder.value.copy(
                seasonKey = seasonKey,
                positionMs = progress?.positionMs ?: 0L,
                durationMs = progress?.durationMs ?: 0L,
                progress = progressMap
            )

            val seriesId = (playerController.getCurrentSeries() as? SeriesItem)?.seriesId ?: run {
                val cleanTitle = viewModel.cleanTitle(currentTitle)
                // Wait for the first search result that is no longer loading
                val result = viewModel.xtreamContentRepository.searchSeries(cleanTitle)
                    .first { it !is Resource.Loading }
                val seriesList = (result as? Resource.Success)?.data ?: emptyList()
                // Prefers a case-insensitive exact name match and falls back to the first result,
                // while an Error or empty result gives 0.
                val series = seriesList.firstOrNull { it.name.equals(cleanTitle, ignoreCase = true) }
                    ?: seriesList.firstOrNull()
                series?.seriesId ?: 0
            }

            if (seriesId <= 0) {
                viewModel.uiStateHolder.value = viewModel.uiStateHolder.value.copy(
                    isLoading = false,
                    error = "Série não encontrada no cache para carregar episódios"
                )
            } else {
                viewModel.xtreamContentRepository.seriesFlow(seriesId).collect(
                    EpisodesCollector(viewModel)
                )
            }

        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still stops instead of showing an error
            // state.
            if (e is kotlinx.coroutines.CancellationException) throw e
            viewModel.uiStateHolder.value = viewModel.uiStateHolder.value.copy(
                isLoading = false,
                error = "Erro inesperado ao carregar episódios"
            )
        }
    }
}
