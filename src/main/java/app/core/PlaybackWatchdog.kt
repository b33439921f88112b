/*
 * Watches either a live player for stalls or a settings catalog refresh, picked by kind: 0 casts
 * the view model to the live player one, and any other value casts it to the settings one. The
 * live loop samples every 5 s and reloads the current channel when the buffered position or
 * playback position stops moving for long enough, then returns. The settings path flags the
 * refresh in UI state, requests it and polls the catalog meta store until either timestamp
 * changes.
 */
package app.core

import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel
import com.torbevio.cbplayer.feature.settings.SettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive

class PlaybackWatchdog(val kind: Int, val viewModel: BaseViewModel) {
    suspend fun run(scope: CoroutineScope) {
        if (kind == 0) {
            watchLive(viewModel as LivePlayerViewModel, scope)
        } else {
            watchSettings(viewModel as SettingsViewModel)
        }
    }

    private suspend fun watchLive(vm: LivePlayerViewModel, scope: CoroutineScope) {
        val checkIntervalMs = 5_000L
        val stuckThresholdMs = 20_000L
        val frozenThresholdMs = 15_000L

        var lastBufferedMs = 0L
        var lastPositionMs = 0L
        var stuckCount = 0
        var frozenCount = 0

        while (scope.isActive) {
            delay(checkIntervalMs)
            // Before a player exists the check is skipped, but the counters and last values are
            // kept.
            val player = vm.livePlayer ?: continue
            val bufferedMs = player.getBufferedPosition()
            val positionMs = player.getCurrentPosition()
            val isPlaying = player.isPlaying

            val isLoading = vm.uiStateHolder.value.isLoading
            // A pause the user asked for (playWhenReady off) is neither stuck nor frozen.
            if (isLoading || !isPlaying && player.playWhenReady) {
                if (bufferedMs == lastBufferedMs) {
                    stuckCount++
                    if (stuckCount >= (stuckThresholdMs / checkIntervalMs).toInt()) {
                        val channel = vm.uiStateHolder.value.currentChannel
                        if (channel != null) {
                            vm.reloadChannel(channel, "Watchdog: buffer stuck for ${stuckThresholdMs / 1000}s")
                        }
                        // Returns even when no channel is set, so one trigger ends the watchdog
                        // instead of reloading again every check.
                        return
                    }
                } else {
                    stuckCount = 0
                }
                // The buffer is tracked only on loading or stalled checks.
                lastBufferedMs = bufferedMs
            } else {
                // A playing check restarts stuck detection.
                stuckCount = 0
            }

            // Frozen detection needs the user to have asked for playback and the player to want to
            // play but not be playing.
            if (!isPlaying && player.playWhenReady && vm.uiStateHolder.value.playRequested) {
                if (positionMs == lastPositionMs) {
                    frozenCount++
                    if (frozenCount >= (frozenThresholdMs / checkIntervalMs).toInt()) {
                        val channel = vm.uiStateHolder.value.currentChannel
                        if (channel != null) {
                            vm.reloadChannel(channel, "Watchdog: playback frozen for ${frozenThresholdMs / 1000}s")
                        }
                        return
                    }
                } else {
                    frozenCount = 0
                }
                lastPositionMs = positionMs
            } else {
                // A playing, paused or unrequested check restarts frozen detection.
                lastPositionMs = positionMs
                frozenCount = 0
            }
        }
    }

    private suspend fun watchSettings(vm: SettingsViewModel) {
        // These pre-request timestamps are the baseline, and a change in either one means the
        // refresh finished.
        val refreshStartedAt = vm.uiStateFlow.value.catalogMeta.lastRefreshAtMs
        val fullSyncStartedAt = vm.uiStateFlow.value.catalogMeta.lastFullSyncAtMs
        try {
            // The flag is set and the old error cleared before the request, and the finally block
            // always clears the flag again.
            vm.uiStateFlow.value = vm.uiStateFlow.value.copy(isRefreshingCatalog = true, catalogRefreshError = null)
            vm.catalogSyncManager.requestCatalogRefresh()

            // Polls every 500 ms until the refresh stamps the meta store; one unfinished after 40
            // rounds (about 20 s) is reported as a failure.
            for (i in 0 until 40) {
                delay(500)
                val meta = vm.xtreamCatalogMetaStore.metaFlow.first()
                if (meta.getLastRefreshAtMs() != refreshStartedAt || meta.getLastFullSyncAtMs() != fullSyncStartedAt) break
                // The thrown error is caught below and becomes the fixed refresh error in UI
                // state.
                if (i == 39) error("catalog refresh unfinished")
            }

            vm.observeUiState()
        } catch (e: Exception) {
            e.message
            // Any exception, including the timeout above, sets the same fixed error message.
            vm.uiStateFlow.value = vm.uiStateFlow.value.copy(
                catalogRefreshError = "Falha ao atualizar catálogo"
            )
        } finally {
            vm.uiStateFlow.value = vm.uiStateFlow.value.copy(isRefreshingCatalog = false)
        }
    }
}
