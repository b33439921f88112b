/*
 * Holds the continue-watching screen state for the active user and records new playback. At
 * creation it reads the active user key, stores it in the state and loads that user's current
 * entries from the playback history store, and recordPlayback later writes through the same key.
 * When no allowed domain is configured nothing loads, the key stays empty and recording does
 * nothing.
 */
package com.torbevio.cbplayer.feature.continuewatching

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppConfig
import app.core.AccountStore
import com.torbevio.cbplayer.core.cache.PlaybackEntry
import app.core.PlaybackHistoryStore
import app.core.PanelImageLoader
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class ContinueWatchingViewModel @Inject constructor(
    private val accountsStore: AccountStore,
    private val playbackHistoryStore: PlaybackHistoryStore,
    val panelImageLoader: PanelImageLoader
) : ViewModel() {

    private val uiStateHolder = MutableStateFlow(ContinueWatchingUiState(userKey = "", items = emptyList(), isLoading = false))
    val uiState: StateFlow<ContinueWatchingUiState> = uiStateHolder.asStateFlow()
    private var loadJob: Job? = null

    init {
        if (isDomainAllowed()) {
            viewModelScope.launch {
                // A missing key becomes an empty string, which recordPlayback treats as no user.
                val userKey = accountsStore.getActiveUserKey().orEmpty()
                uiStateHolder.value = uiStateHolder.value.copy(userKey = userKey)
                restartLoading(userKey)
            }
        }
    }

    private fun isDomainAllowed(): Boolean {
        return try {
            AppConfig.allowedDomain.isNotEmpty()
        } catch (e: Exception) {
            false
        }
    }

    private fun restartLoading(userKey: String) {
        // Cancelling the previous load keeps an older, slower query from overwriting the items of
        // a newer one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            uiStateHolder.value = uiStateHolder.value.copy(isLoading = true)
            // Entries are filtered against the current time, so the store decides at this moment
            // which ones count as alive.
            val alive = playbackHistoryStore.getAlive(userKey, System.currentTimeMillis())
            uiStateHolder.value = uiStateHolder.value.copy(
                items = alive,
                isLoading = false
            )
        }
    }
    
    fun recordPlayback(entry: PlaybackEntry) {
        val userKey = uiStateHolder.value.userKey
        if (userKey.isBlank()) return
        viewModelScope.launch {
            playbackHistoryStore.recordPlayback(userKey, entry, System.currentTimeMillis())
        }
    }

    companion object {
        private const val logTag = "ContinueWatchingVM"
    }
}
