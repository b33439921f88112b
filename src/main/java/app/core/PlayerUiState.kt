package app.core

import androidx.media3.exoplayer.ExoPlayer
import app.NextEpisodePrompt
import app.ResumePrompt

/** The VOD player's state (PlayerViewModel); the player screen reads a few fields under its own names. */
data class PlayerUiState(
    val content: PlayableContent? = null,
    val isLoading: Boolean = false,
    val isPlaying: Boolean = false,
    val isBuffering: Boolean = false,
    val error: String? = null,
    val player: ExoPlayer? = null,
    val statusMessage: String? = null,
    val codecInfo: String? = null,
    val errorDetails: String? = null,
    val resumePrompt: ResumePrompt? = null,
    val isLive: Boolean = false,
    val showDecoderWarning: Boolean = false,
    val nextEpisodePrompt: NextEpisodePrompt? = null,
    val errorCode: String? = null,
    val isLocked: Boolean = false,
    /** The live stream and programme playing now (SuspendActions case 9 updates its title). */
    val current: StreamTarget? = null
) {
    val notice: PlayerNotice? get() = statusMessage?.let { PlayerNotice(it) }
    val nextEpisode: NextEpisodePrompt? get() = nextEpisodePrompt
    val errorDetail: String? get() = codecInfo ?: errorDetails

    companion object {
        /** The compiled `copy$default(state, field values, mask)` of SuspendActions case 9, which gives only [current] (bit 0). */
        @JvmStatic
        fun `copy$default`(state: PlayerUiState, vararg values: Any?): PlayerUiState =
            if ((values.last() as Int) and 1 == 0) state.copy(current = values[0] as StreamTarget?) else state
    }
}

data class PlayerNotice(val message: String)
