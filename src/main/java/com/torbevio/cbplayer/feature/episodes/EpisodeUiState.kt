package com.torbevio.cbplayer.feature.episodes

import app.Episode
import app.core.EpisodeProgress

/**
 * The episode screen: the series' episodes (all seasons; [season] is the one shown), and where the
 * user stopped: [seasonKey] is the last-watched episode's id and [progress] each episode's position
 * by episode id.
 */
data class EpisodeUiState(
    val isLoading: Boolean,
    val error: String?,
    val showTitle: String?,
    val season: Int?,
    val backdropUrl: String?,
    val seriesBackdropTs: Long,
    val seasonBackdropTs: Long,
    val items: List<Episode>,
    val seasonKey: String? = null,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val progress: Map<String, EpisodeProgress> = emptyMap()
)
