package com.torbevio.cbplayer.feature.player.live

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import app.ExoPlayerPool
import app.core.AccountsStore
import app.core.Channel
import app.core.LiveFavoritesStore
import app.core.LivePlayerUiState
import app.core.LiveStore
import app.core.XtreamContentRepository
import app.core.activeFavorites
import app.core.liveChannels
import app.core.setFavorite
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Plays live channels on a pooled player: a channel by itself, the next or previous one, or the
 * one with a typed number; reconnects a dropped stream and shows a refused one as unavailable.
 */
class LivePlayerViewModel(
    private val repository: XtreamContentRepository,
    private val liveStore: LiveStore,
    private val exoPlayerPool: ExoPlayerPool,
    private val favoritesStore: LiveFavoritesStore,
    private val accountsStore: AccountsStore,
) : ViewModel() {
    val uiStateHolder = MutableStateFlow(LivePlayerUiState())
    val uiState: StateFlow<LivePlayerUiState> = uiStateHolder

    var livePlayer: ExoPlayer? = null
        private set
    private val playerShown = MutableStateFlow(false)
    private var playJob: Job? = null
    private var hasPlayed = false
    private val favoriteIds = favoritesStore.activeFavorites(accountsStore).map { list -> list.map { it.streamId }.toSet() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptySet())

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_READY) {
                hasPlayed = true
                update {
                    copy(isLoading = false, isBuffering = false, isSwitchingChannel = false, pendingChannel = null,
                        isReconnecting = false, reconnectAttempt = 0)
                }
            } else {
                update { copy(isBuffering = playbackState == Player.STATE_BUFFERING) }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            // A stream the panel refuses (4xx) stays unavailable; any other failure is retried.
            val code = (error.cause as? HttpDataSource.InvalidResponseCodeException)?.responseCode ?: 0
            if (code in 400..499) showUnavailable("HTTP $code") else reconnect()
        }
    }

    init {
        val player = exoPlayerPool.acquire()
        player.addListener(listener)
        livePlayer = player
        update { copy(player = player) }
        playerShown.value = true
        viewModelScope.launch { favoriteIds.collect { ids -> update { copy(isFavorite = currentChannel?.streamId in ids) } } }
    }

    /** Whether the live TV screen shows its player: once a player is at hand. */
    fun showPlayer(): StateFlow<Boolean> = playerShown

    fun update(change: LivePlayerUiState.() -> LivePlayerUiState) = uiStateHolder.update(change)

    /** Plays [channel]; the channel already playing (or loading) is left to play on. */
    fun playChannel(channel: Channel) {
        val state = uiStateHolder.value
        val current = state.currentChannel
        if (current?.streamId == channel.streamId && state.playRequested && !state.isUnavailable) return
        val switching = current != null && current.streamId != channel.streamId
        hasPlayed = false
        update {
            copy(currentChannel = channel, isLoading = !switching, isSwitchingChannel = switching, pendingChannel = channel,
                isFavorite = channel.streamId in favoriteIds.value, playRequested = true, isUnavailable = false, error = null,
                isReconnecting = false, reconnectAttempt = 0, isExtendedRetry = false)
        }
        playJob?.cancel()
        playJob = viewModelScope.launch { load(channel) }
    }

    private suspend fun load(channel: Channel) {
        val player = livePlayer ?: return
        val url = repository.toPlayerContent(channel).streamUrl
        player.setMediaItem(MediaItem.fromUri(url.orEmpty()))
        player.prepare()
        player.playWhenReady = true
    }

    /** Plays [channel] again, as the stall watchdog asks. */
    suspend fun reloadChannel(channel: Channel, reason: String) {
        Log.w("LivePlayerViewModel", "${channel.name}: $reason")
        load(channel)
    }

    /**
     * Loads the current channel again after a dropped or ended stream, a little later at each
     * attempt: 3 attempts, or 10 for a channel that had been playing. Past them it is unavailable.
     */
    fun reconnect() {
        val state = uiStateHolder.value
        val channel = state.currentChannel ?: return
        val extended = state.isExtendedRetry || hasPlayed
        val attempt = state.reconnectAttempt + 1
        if (attempt > (if (extended) 10 else 3)) return showUnavailable("reconnect failed")
        update { copy(isReconnecting = true, reconnectAttempt = attempt, isExtendedRetry = extended) }
        playJob?.cancel()
        playJob = viewModelScope.launch {
            delay(RECONNECT_DELAY_MS * attempt)
            load(channel)
        }
    }

    private fun showUnavailable(reason: String) {
        Log.w("LivePlayerViewModel", "unavailable: $reason")
        livePlayer?.stop()
        update {
            copy(isUnavailable = true, error = "Este canal não está disponível no momento.", isLoading = false,
                isSwitchingChannel = false, isReconnecting = false, playRequested = false)
        }
    }

    /** Moves [delta] channels along the channel list, wrapping at its ends. */
    fun stepChannel(delta: Int) {
        viewModelScope.launch {
            val channels = repository.liveChannels(liveStore)
            if (channels.isEmpty()) return@launch
            val index = channels.indexOfFirst { it.streamId == uiStateHolder.value.currentChannel?.streamId }
            playChannel(channels[(index + delta).mod(channels.size)])
        }
    }

    /** Plays the channel at [number] in the channel list (numbers start at 1). */
    fun playChannelNumber(number: Int) {
        viewModelScope.launch { repository.liveChannels(liveStore).getOrNull(number - 1)?.let(::playChannel) }
    }

    fun toggleFavorite() {
        val channel = uiStateHolder.value.currentChannel ?: return
        viewModelScope.launch { favoritesStore.setFavorite(accountsStore, channel, !uiStateHolder.value.isFavorite) }
    }

    fun pause() {
        livePlayer?.pause()
    }

    fun resume() {
        if (uiStateHolder.value.playRequested) livePlayer?.play()
    }

    /** Stops playback, as leaving the player does. */
    fun stop() {
        playJob?.cancel()
        livePlayer?.stop()
        update { copy(playRequested = false) }
    }

    override fun onCleared() {
        livePlayer?.let {
            it.removeListener(listener)
            exoPlayerPool.release(it)
        }
    }

    companion object {
        const val STABILITY = 0
        private const val RECONNECT_DELAY_MS = 1_000L
    }
}
