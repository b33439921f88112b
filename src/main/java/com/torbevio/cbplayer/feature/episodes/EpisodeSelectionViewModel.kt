/*
 * Backs the episode picker: selectContent fetches a series' episodes from the Xtream repository
 * into the shared state, and selectSeason records the chosen season. Helper methods clean titles,
 * normalise resume keys and look up episode stream URLs. Every state change copies the previous
 * value, so fields not named in a step keep their values.
 */
package com.torbevio.cbplayer.feature.episodes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppConfig
import app.core.AccountStore
import app.core.PlaybackHistoryStore
import app.core.PlayerState
import app.core.XtreamContentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class EpisodeSelectionViewModel @Inject constructor(
    val xtreamContentRepository: XtreamContentRepository,
    val accountsStore: AccountStore,
    val playbackHistoryStore: PlaybackHistoryStore
) : ViewModel() {

    val uiStateHolder = MutableStateFlow(
        EpisodeUiState(
            isLoading = false,
            error = null,
            showTitle = null,
            season = null,
            backdropUrl = null,
            seriesBackdropTs = 0L,
            seasonBackdropTs = 0L,
            items = emptyList()
        )
    )

    val uiState: StateFlow<EpisodeUiState> = uiStateHolder.asStateFlow()

    private fun isDomainAllowed(): Boolean {
        return try {
            AppConfig.allowedDomain.isNotEmpty()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Strips in three passes: an episode marker and everything after it, then a trailing year in
     * brackets, then a trailing bare year. For example, "Show (2025) - S02E19 Pilot" becomes "Show
     * (2025)" and then "Show".
     */
    fun cleanTitle(rawTitle: String): String {
        var clean = rawTitle

        // Remove season/episode markers like "- S02E19"
        clean = clean.replace(
            Regex("""\s*-\s*S\d{1,2}E\d{1,4}.*$""", RegexOption.IGNORE_CASE),
            ""
        )

        // Remove 4-digit year in parentheses at the very end like "(2025)"
        clean = clean.replace(Regex("""\s*\(\d{4}\)\s*$"""), "")

        // Remove 4-digit year at the end like "... 2025"
        clean = clean.replace(Regex("""\s+\d{4}\s*$"""), "")

        return clean.trim()
    }

    fun normalizeResumeKey(resumeKey: String): String {
        // Keeps only the part before the first '|', trimmed, so "abc | 12" gives "abc" and a key
        // without '|' is only trimmed.
        return resumeKey.substringBefore('|').trim()
    }

    suspend fun fetchStreamUrl(seriesId: Int, episodeId: Int): String? {
        // Always asks for an mp4 stream, and any failure from the repository is turned into null
        // instead of being thrown.
        return try {
            xtreamContentRepository.getEpisodeStreamUrl(episodeId, "mp4")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Loads the episodes for the selected content.
     */
    fun selectContent(content: PlayerState) {
        viewModelScope.launch {
            // The error is cleared at the start, and on failure the earlier items and title are
            // left as they were.
            uiStateHolder.value = uiStateHolder.value.copy(isLoading = true, error = null)
            try {
                val episodes = xtreamContentRepository.getSeriesEpisodes(content.seriesId)
                uiStateHolder.value = uiStateHolder.value.copy(
                    isLoading = false,
                    showTitle = cleanTitle(content.title),
                    items = episodes
                )
            } catch (e: Exception) {
                uiStateHolder.value = uiStateHolder.value.copy(isLoading = false, error = e.message)
            }
        }
    }

    /**
     * Selects the season whose episodes are shown.
     */
    fun selectSeason(season: Int)
    {
        // Only the season field changes; the episode list is not reloaded or filtered here.
        val currentState = uiStateHolder.value
        uiStateHolder.value = currentState.copy(
            season = season
        )
    }

    companion object {
        private const val logTag = "EpisodeSelectionViewModel"
    }
}
