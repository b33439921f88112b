package app.core

import androidx.media3.exoplayer.ExoPlayer

/**
 * The live player: the channel playing ([currentChannel], also read as [channel]), the one being
 * switched to, the pooled player, and the loading, reconnecting (attempt out of 3, or of 10 when
 * [isExtendedRetry]) and unavailable states.
 */
data class LivePlayerUiState(
    val currentChannel: Channel? = null,
    val player: ExoPlayer? = null,
    val isLoading: Boolean = false,
    val isBuffering: Boolean = false,
    val playRequested: Boolean = false,
    val isSwitchingChannel: Boolean = false,
    val pendingChannel: Channel? = null,
    val isReconnecting: Boolean = false,
    val reconnectAttempt: Int = 0,
    val isExtendedRetry: Boolean = false,
    val isUnavailable: Boolean = false,
    val error: String? = null,
    val isFavorite: Boolean = false,
    val programImage: String? = null,
    val programDescription: String? = null,
) {
    val channel: Channel? get() = currentChannel
}
