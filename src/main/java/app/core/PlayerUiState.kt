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
    val isLocked: Boolean = false
) {
    val notice: PlayerNotice? get() = statusMessage?.let { PlayerNotice(it) }
    val nextEpisode: NextEpisodePrompt? get() = nextEpisodePrompt
    val errorDetail: String? get() = codecInfo ?: errorDetails
}

data class PlayerNotice(val message: String)
