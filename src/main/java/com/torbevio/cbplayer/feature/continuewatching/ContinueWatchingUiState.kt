package com.torbevio.cbplayer.feature.continuewatching

import com.torbevio.cbplayer.core.cache.PlaybackEntry

/** The active account's key and its unfinished items, the latest first. */
data class ContinueWatchingUiState(val userKey: String, val items: List<PlaybackEntry>, val isLoading: Boolean)
