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

    /**
     * Checks run every 5 s. Each run reloads at most once and then returns.
     */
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
            // Without a player the check is skipped and the counters keep their values.
            val player = vm.livePlayer ?: continue
            val bufferedMs = player.getBufferedPosition()
            val positionMs = player.getCurrentPosition()
            val isPlaying = player.isPlaying

            val isLoading = vm.uiStateHolder.value.isLoading
            if (isLoading || !isPlaying) {
                if (bufferedMs == lastBufferedMs) {
                    stuckCount++
                    if (stuckCount >= (stuckThresholdMs / checkIntervalMs).toInt()) {
                        val channel = vm.uiStateHolder.value.currentChannel
                        // With no current channel, the watchdog still stops without reloading.
                        if (channel != null) {
                            vm.reloadChannel(channel, "Watchdog: buffer stuck for ${stuckThresholdMs / 1000}s")
                        }
                        return
                    }
                } else {
                    stuckCount = 0
                }
                // The buffer is tracked only on loading or paused checks, and stuckCount is not
                // reset by checks where playback is running.
                lastBufferedMs = bufferedMs
            }

            if (!isPlaying && vm.uiStateHolder.value.playRequested) {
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
                // A playing or unrequested check restarts frozen detection.
                lastPositionMs = positionMs
                frozenCount = 0
            }
        }
    }

    /**
     * isRefreshingCatalog is cleared in finally, so it resets on success and on failure.
     */
    private suspend fun watchSettings(vm: SettingsViewModel) {
        val refreshStartedAt = vm.uiStateFlow.value.catalogMeta.lastRefreshAtMs
        val wasFull = vm.uiStateFlow.value.catalogMeta.lastFullSyncAtMs
        try {
            vm.uiStateFlow.value = vm.uiStateFlow.value.copy(isRefreshingCatalog = true, catalogRefreshError = null)
            vm.appContext.requestCatalogRefresh()

            // 40 rounds of 500 ms wait about 20 s before observeUiState.
            for (i in 0 until 40) {
                delay(500)
                val meta = vm.xtreamCatalogMetaStore.metaFlow.first()
                // The comparison result is not used; polling always runs all 40 rounds.
                if (meta.getLastRefreshAtMs() == refreshStartedAt) {
                    meta.getLastFullSyncAtMs().compareTo(wasFull)
                }
            }

            vm.observeUiState()
        } catch (e: Exception) {
            e.message
            vm.uiStateFlow.value = vm.uiStateFlow.value.copy(
                catalogRefreshError = "Falha ao atualizar catálogo"
            )
        } finally {
            vm.uiStateFlow.value = vm.uiStateFlow.value.copy(isRefreshingCatalog = false)
        }
    }
}
