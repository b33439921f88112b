/*
 * Drives one pooled ExoPlayer for movies, episodes and live channels and publishes screen state
 * through uiState. loadContent may stop at a resume prompt; otherwise loadStream resets the
 * per-item flags and resolves a URL, and startPlayback and prepareMediaItem hand it to the player
 * with a fresh listener. That listener drives the rest: READY starts a once-a-second progress
 * watcher, errors walk a chain of retries, track changes restore and save subtitle and language
 * choices, and ENDED saves progress and may autoplay the next episode. attachPlayer must run
 * before loading, since every player call goes through the nullable player field.
 */
package com.torbevio.cbplayer.feature.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer
import app.AccountsStore
import app.Episode
import app.ExoPlayerPool
import app.LiveChannel
import app.Movie
import app.NextEpisodePrompt
import app.core.PlaybackHistoryStore
import app.PlayerContent
import app.core.PlayerSettingsStore
import app.core.PlayerUiState
import app.core.StateHolder
import app.core.StateHolderImpl
import app.ResumePrompt
import app.SecurityGuard
import app.Series
import app.StreamHeaders
import app.core.XtreamContentRepository
import com.torbevio.cbplayer.core.cache.PlaybackEntry
import com.torbevio.cbplayer.core.cache.PlayerSettingsState
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Built by Hilt. exoPlayerPool is public so the screen can take players through getPlayer, while
 * attachPlayer and releasePlayer give them back to the pool.
 */
@HiltViewModel
class PlayerViewModel @Inject constructor(
    private val xtreamContentRepository: XtreamContentRepository,
    private val accountsStore: AccountsStore,
    private val playbackHistoryStore: PlaybackHistoryStore,
    private val playerSettingsStore: PlayerSettingsStore,
    val exoPlayerPool: ExoPlayerPool
) : ViewModel() {

    /**
     * Starts with no content, not loading and every flag false. Each write in this class goes
     * through copy, so any field a write does not name keeps its last value.
     */
    private val uiStateFlow = MutableStateFlow(
        PlayerUiState(null, false, false, false, null, null, null, null, null, null, false, false, null, null, false)
    )
    val uiState: StateFlow<PlayerUiState> = uiStateFlow.asStateFlow()
    /**
     * Reads false until the launch in init finishes, then true when
     * SecurityGuard.performSecurityCheck reports a failed check.
     */
    private val securityBlockedFlow = MutableStateFlow(false)
    val securityBlocked: StateFlow<Boolean> = securityBlockedFlow
    /**
     * Set only by attachPlayer and cleared by releasePlayer. While it is null every player call
     * here is skipped by the safe call, so a load started before attaching resolves URLs but plays
     * nothing.
     */
    private var player: ExoPlayer? = null
    /**
     * The URL last handed to the player. The error handler reads it to decide on the .m3u8-to-TS
     * re-open and the user-agent retry.
     */
    private var streamUrl: String? = null
    private var content: PlayerContent? = null
    /**
     * Becomes true on the first READY of the current item, and loadStream clears it. While it is
     * false, an error may try the next extension and the 20-second timeout may report failure.
     */
    private var playbackStarted: Boolean = false
    /**
     * Lets only one error recovery run at a time. The recovery branches clear it when they start a
     * new attempt, so that attempt can report its own errors.
     */
    private var handlingError: Boolean = false
    /**
     * Allows the live .m3u8-to-TS re-open once per item; loadStream clears it.
     */
    private var tsFallbackAttempted: Boolean = false
    /**
     * Index into streamCandidates of the extension now being played; 0 is the extension the first
     * URL used.
     */
    private var candidateIndex: Int = 0
    /**
     * At most one of movieId and episodeId is set, and only for on-demand items. Both null means
     * tryNextExtension has nothing to retry, as with live and direct URLs.
     */
    private var movieId: Int? = null
    private var episodeId: Int? = null
    /**
     * The listener now registered on player. It is removed before another is added, so events from
     * an old item are not handled twice.
     */
    private var playerListener: Player.Listener? = null
    /**
     * The launch that resolves the URL and prepares the player. It is cancelled when another
     * playback starts, so two resolutions cannot both prepare the player.
     */
    private var retryJob: Job? = null
    private var seriesId: Int? = null
    private var seriesTitle: String? = null
    /**
     * Key of the active account, filled in by a launch in init. Until then, and whenever it is
     * empty, savePlaybackProgress and releasePlayer save nothing; loadContent looks the key up
     * itself when this is still null.
     */
    private var accountId: String? = null
    /**
     * History key of the item being played, from buildStreamKey. A load timeout also compares it
     * to tell whether the item has changed since the timeout started.
     */
    private var playbackKey: String? = null
    /**
     * The item waiting for the resume-or-restart choice; replayCurrent and resumeFromSavedPosition
     * read it, and loadStream sets it too.
     */
    private var pendingContent: PlayerContent? = null
    /**
     * Position passed to setMediaItem for the next prepare; loadStream clamps negative requests to
     * 0.
     */
    private var startPositionMs: Long = 0L
    /**
     * Set once an autoplay has been scheduled or started for the item, so the progress watcher and
     * the ENDED handler do not both start one.
     */
    private var autoplayTriggered: Boolean = false
    /**
     * The once-a-second progress loop; startProgressTracking keeps at most one running.
     */
    private var watchJob: Job? = null
    /**
     * The 10-second countdown behind the next-episode prompt.
     */
    private var nextEpisodeJob: Job? = null
    /**
     * The 20-second load timeout started after each prepare.
     */
    private var contentJob: Job? = null
    /**
     * Raised by every cancelContentLoad. A timeout that wakes up and sees a different value knows
     * a newer load has replaced it.
     */
    private var contentRequestId: Long = 0L
    /**
     * The ENDED handler's save-then-autoplay task; a second ENDED is ignored while it is still
     * active.
     */
    private var autoplayJob: Job? = null
    /**
     * Makes the watched threshold act once per watcher run; cancelWatchJob clears it.
     */
    private var nextEpisodeShown: Boolean = false
    /**
     * Allows the user-agent retry once per item; loadStream clears it.
     */
    private var fallbackAttempted: Boolean = false
    /**
     * Latest settings from playerSettingsStore, null until the first emission. While it is null,
     * autoplay and the subtitle restore do nothing, and saveTrackPreferences writes any language
     * it finds.
     */
    private var settingsState: PlayerSettingsState? = null
    /**
     * Last track list seen in onTracksChanged. saveSubtitleToggle needs it to know whether the
     * item has any text tracks.
     */
    private var tracks: Tracks? = null
    /**
     * The saved subtitle track is restored once per prepared item, so a later choice by the user
     * is not overwritten when the tracks change again.
     */
    private var subtitlesApplied: Boolean = false
    /**
     * pausePlayback records whether the player was playing, and resumePlayback restarts it only in
     * that case, so a video that was already paused stays paused.
     */
    private var wasPlaying: Boolean = false
    private var resumeAfterPause: Boolean = false

    init {
        performSecurityCheck()
        // The result reaches securityBlocked asynchronously, so observers first see false.
        viewModelScope.launch {
            securityBlockedFlow.value = !SecurityGuard.performSecurityCheck()
        }
    }

    /**
     * File extensions to try for the current movie or episode, in order. It is empty for live and
     * direct-URL items.
     */
    private var streamCandidates: List<String> = emptyList()
    /**
     * The current series' episodes sorted by season, then episode number. Previous and next
     * lookups index into it.
     */
    private var episodeList: List<Episode> = emptyList()

    init {
        viewModelScope.launch {
            // Each settings change is pushed into the attached player at once, so language and
            // subtitle defaults follow the store during playback.
            playerSettingsStore.settings.collect { settings ->
                settingsState = settings
                player?.let { applyTrackPreferences(it, settings) }
            }
        }
        viewModelScope.launch {
            // currentAccountKey gives an empty string when there is no active account or no key,
            // and an empty key turns off progress saving.
            accountId = currentAccountKey()
        }
    }

    /**
     * A thrown exception counts as a failed check.
     */
    private fun performSecurityCheck(): Boolean {
        return try {
            SecurityGuard.performSecurityCheck()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns the language of the first selected track of the given type, skipping tracks whose
     * language is missing, blank or "und"; returns null when none qualifies. Callers pass 1 for
     * audio and 3 for text, which match the track type constants in Media3's C.
     */
    private fun findSelectedTrackLanguage(tracks: Tracks, trackType: Int): String? {
        val groups = tracks.groups
        for (group in groups) {
            if (group.type == trackType) {
                for (i in 0 until group.length) {
                    if (group.isTrackSelected(i)) {
                        val language = group.getTrackFormat(i).language
                        if (language != null && !language.isBlank() && language != "und") {
                            return language
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * True when any group has the given type; the empty check only returns early.
     */
    private fun hasTrackType(tracks: Tracks, trackType: Int): Boolean {
        val groups = tracks.groups
        return if (groups.isEmpty()) false else groups.any { it.type == trackType }
    }

    /**
     * Returns (ordinal among text groups, index within that group) for the first selected text
     * track. The ordinal counts only text groups, so with groups [video, text, audio, text] the
     * second text group is ordinal 1, not 3. This is the form saved in settings and read back by
     * findTextGroupByOrdinal.
     */
    private fun findSelectedTextTrack(tracks: Tracks): Pair<Int, Int>? {
        val groups = tracks.groups
        var textGroupIndex = -1
        for (group in groups) {
            if (group.type == 3) {
                textGroupIndex++
                for (trackIndex in 0 until group.length) {
                    if (group.isTrackSelected(trackIndex)) {
                        return Pair(textGroupIndex, trackIndex)
                    }
                }
            }
        }
        return null
    }

    /**
     * Reverses the counting in findSelectedTextTrack. The pre-increment makes the first text group
     * match ordinal 0, and a negative ordinal or one past the last text group gives null.
     */
    private fun findTextGroupByOrdinal(tracks: Tracks, targetOrdinal: Int): Tracks.Group? {
        if (targetOrdinal < 0) {
            return null
        }
        var textGroupIndex = -1
        for (group in tracks.groups) {
            if (group.type == 3 && ++textGroupIndex == targetOrdinal) {
                return group
            }
        }
        return null
    }

    /**
     * A decoder failure is recognised in three ways: one of three decoder error codes, a
     * DecoderInitializationException anywhere in the cause chain (the walk starts at the error
     * itself), or the message text. Such errors skip the user-agent retry and get codec details in
     * the UI.
     */
    private fun isDecoderFailure(error: PlaybackException): Boolean {
        if (error.errorCode in setOf(PlaybackException.ERROR_CODE_DECODER_INIT_FAILED, PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED, PlaybackException.ERROR_CODE_DECODING_FAILED)) {
            return true
        }
        var cause: Throwable? = error
        while (cause != null) {
            if (cause is MediaCodecRenderer.DecoderInitializationException) {
                return true
            }
            cause = cause.cause
        }
        val message = error.message
        return message != null && message.contains("Decoder init failed", ignoreCase = true)
    }

    private fun isHttpUrl(url: String): Boolean {
        return try {
            url.startsWith("http://") || url.startsWith("https://")
        } catch (e: Exception) {
            e.message
            false
        }
    }

    /**
     * Series id lookup order: the part of the episode id before "_" (so "123_45" gives 123), then
     * the repository mapping for a numeric id, then a series search by the title text before " -
     * S". If all three fail, or any call throws, episodeList and seriesId are left empty.
     */
    private suspend fun loadEpisodeIds() {
        val currentContent = content ?: return
        val episode = currentContent.detail as? Episode ?: return
        try {
            // Another series' episodes are dropped first, so a failed lookup steps through none.
            episodeList = emptyList()
            seriesId = null
            // Only a purely numeric id can be looked up in, or saved to, the repository's
            // episode-to-series mapping.
            val episodeNumericId = episode.id.toIntOrNull()
            val resolvedSeriesId = if (episode.id.contains("_")) {
                episode.id.substringBefore("_").toIntOrNull()
            } else if (episodeNumericId != null) {
                xtreamContentRepository.getSeriesIdForEpisode(episodeNumericId)
            } else {
                null
            }
            val seriesIdFinal = resolvedSeriesId
                ?: xtreamContentRepository.findSeriesByName(currentContent.title.substringBefore(" - S"))?.seriesId
                ?: return
            // Records the pairing for numeric ids. An id with "_" already carries its series and
            // is never numeric, so it is not saved.
            if (episodeNumericId != null) {
                xtreamContentRepository.saveEpisodeSeries(episodeNumericId, seriesIdFinal)
            }
            val series = xtreamContentRepository.getSeriesDetails(seriesIdFinal)
            if (series != null) {
                // Flattening every season and sorting by (season, episode) gives one linear order,
                // so when season 1 ends at E10 the episode after S01E10 is S02E01.
                episodeList = series.episodes.values.flatten().sortedWith(
                    compareBy({ it.season }, { it.episodeNum })
                )
                seriesId = seriesIdFinal
                // Without series info the title before " - " is used, so "Show - S01E02" gives
                // "Show".
                seriesTitle = series.info?.name ?: currentContent.title.substringBefore(" - ")
            }
        } catch (e: Exception) {
        }
    }

    // Only reads the text track layout; nothing is changed.
    private fun inspectTextTracks(player: ExoPlayer, tracks: Tracks) {
        val hasText = hasTrackType(tracks, 3)
        player.trackSelectionParameters.disabledTrackTypes.contains(3)
        findSelectedTrackLanguage(tracks, 3)
        buildSet {
            for (group in tracks.groups) {
                if (group.type == 3) {
                    for (i in 0 until group.length) {
                        val language = group.getTrackFormat(i).language
                        if (language != null && !language.isBlank() && language != "und") {
                            add(language)
                        }
                    }
                }
            }
        }.toList().toString()
        if (hasText) {
            tracks.groups.forEachIndexed { _, group ->
                if (group.type == 3) {
                    group.isAdaptiveSupported
                    for (i in 0 until group.length) {
                        group.getTrackFormat(i)
                        group.isTrackSelected(i)
                    }
                }
            }
        }
    }

    /**
     * Builds the next item from the current one with copy, so id, type and the other fields carry
     * over and only title, image and detail change. The title is the series title plus a
     * zero-padded season and episode, so season 2, episode 5 gives "Show - S02E05". Without
     * current content, a minimal tv item keyed by seriesId is used.
     */
    private fun playNextEpisode(nextEpisode: Episode, seriesId: Int, seriesTitle: String) {
        val currentContent = content
            ?: PlayerContent(seriesId, seriesTitle, null, null, null, null, releaseDate = null, rating = 0.0, type = "tv", detail = null)
        val title = seriesTitle + " - S" + nextEpisode.season.toString().padStart(2, '0') + "E" +
            nextEpisode.episodeNum.toString().padStart(2, '0')
        val imageUrl = nextEpisode.info?.movieImage ?: currentContent.imageUrl
        val nextContent = currentContent.copy(title = title, imageUrl = imageUrl, detail = nextEpisode)
        viewModelScope.launch {
            // Goes straight to loadStream at position 0, so no resume prompt is offered for the
            // next episode.
            loadStream(nextContent, 0L)
        }
    }

    /**
     * Replaces every ".m3u8" in the URL with ".ts" and forces the MPEG-TS MIME type, so
     * ".../123.m3u8" becomes ".../123.ts". The registered listener stays in place, and
     * setMediaItem without a position starts from the default position.
     */
    private fun playM3u8Stream(url: String) {
        try {
            val fixedUrl = url.replace(".m3u8", ".ts", false)
            streamUrl = fixedUrl
            val mediaItem = MediaItem.Builder()
                .setUri(fixedUrl)
                .setMimeType("video/mp2t")
                .build()
            player?.stop()
            player?.clearMediaItems()
            player?.setMediaItem(mediaItem)
            player?.prepare()
            player?.playWhenReady = true
        } catch (e: Exception) {
            e.message
            uiStateFlow.value = uiStateFlow.value.copy(
                isLoading = false,
                isBuffering = false,
                error = "Este canal não está disponível no momento."
            )
        }
    }

    /**
     * Strips an episode suffix such as " - S01E02 Pilot" (case-insensitive, to the end of the
     * title), so history shows "Show". A title that would become blank is kept whole.
     */
    private fun getDisplayTitle(content: PlayerContent): String {
        val rawTitle = content.title
        val cleanedTitle = rawTitle.replace(Regex("\\s*-\\s*S\\d{1,2}E\\d{1,4}.*$", RegexOption.IGNORE_CASE), "").trim()
        return if (cleanedTitle.isBlank()) rawTitle else cleanedTitle
    }

    /**
     * Keys identify one item across sessions: a movie by stream id, an episode by content id plus
     * zero-padded season and episode (for example "tv:42:S01E03"), a series by series id, and
     * anything else by the URL's hashCode or, when there is no URL, by type and id. loadContent
     * passes a null URL, so that last case falls back to content.streamUrl.
     */
    private fun buildStreamKey(content: PlayerContent, streamUrl: String?): String {
        return when (val detail = content.detail) {
            is Movie -> "movie:${detail.streamId}"
            is Episode -> {
                val season = detail.season.toString().padStart(2, '0')
                val episode = detail.episodeNum.toString().padStart(2, '0')
                "tv:${content.id}:S${season}E${episode}"
            }
            is Series -> "tv:${detail.seriesId}"
            else -> {
                val url = streamUrl ?: content.streamUrl
                if (url != null && !url.isBlank()) "url:${url.hashCode()}" else "${content.type}:${content.id}"
            }
        }
    }

    /**
     * The set keeps insertion order and drops repeats, so "mkv" gives [mkv, m3u8, ts, mp4] and
     * "ts" gives [ts, m3u8, mkv, mp4].
     */
    private fun buildExtensionCandidates(primaryExtension: String): List<String> {
        return setOf(normalizeExtension(primaryExtension), "m3u8", "ts", "mkv", "mp4").toList()
    }

    /**
     * Trims, lower-cases and drops a leading dot, so " .MKV" gives "mkv"; a null or blank value
     * becomes "mp4".
     */
    private fun normalizeExtension(extension: String?): String {
        val cleaned = extension?.trim()?.lowercase(Locale.ROOT)?.removePrefix(".") ?: ""
        return if (cleaned.isBlank()) "mp4" else cleaned
    }

    /**
     * The checks run in order and the first match wins. The loose "m3u8", "mpd", "hls", "playlist"
     * and "dash" tests can match anywhere in the URL, including the host or the query.
     * prepareMediaItem calls this only on the user-agent retry and sets no type when it returns
     * null.
     */
    private fun guessMimeType(url: String): String? {
        val lowerUrl = url.lowercase(Locale.ROOT)
        return when {
            lowerUrl.contains(".m3u8") || lowerUrl.contains("m3u8") -> "application/x-mpegURL"
            lowerUrl.contains(".mpd") || lowerUrl.contains("mpd") -> "application/dash+xml"
            lowerUrl.contains(".mp4") -> "video/mp4"
            lowerUrl.contains(".webm") -> "video/webm"
            lowerUrl.contains(".mkv") -> "video/x-matroska"
            lowerUrl.contains(".avi") -> "video/x-unknown"
            lowerUrl.contains(".mov") || lowerUrl.contains(".3gp") -> "video/mp4"
            lowerUrl.contains(".flv") -> "video/x-flv"
            lowerUrl.contains(".ts") || lowerUrl.contains(".mts") || lowerUrl.contains(".m2ts") -> "video/mp2t"
            lowerUrl.contains(".mp3") -> "audio/mpeg"
            lowerUrl.contains(".aac") -> "audio/mp4a-latm"
            lowerUrl.contains(".ogg") -> "audio/ogg"
            lowerUrl.contains(".opus") -> "audio/opus"
            lowerUrl.contains(".flac") -> "audio/flac"
            lowerUrl.contains(".wav") -> "audio/wav"
            lowerUrl.contains(".ac3") -> "audio/ac3"
            lowerUrl.contains(".eac3") -> "audio/eac3"
            lowerUrl.contains("hls") || lowerUrl.contains("playlist") -> "application/x-mpegURL"
            lowerUrl.contains("dash") -> "application/dash+xml"
            else -> null
        }
    }

    /**
     * An item counts as watched within its last 2 minutes or once 95% is played. For a 60-minute
     * item, 55:00 leaves 5 minutes at 91.7%, so not yet, while 57:30 leaves 2.5 minutes but
     * reaches 95.8%, so yes. A zero or unknown position or duration never counts.
     */
    private fun shouldMarkWatched(positionMs: Long, durationMs: Long): Boolean {
        if (positionMs <= 0L) return false
        if (durationMs <= 0L) return false
        val remaining = durationMs - positionMs
        if (remaining <= 0L) return true
        return remaining <= 120_000L || positionMs.toDouble() / durationMs >= 0.95
    }

    /**
     * Writes up to maxBytes bytes as two lowercase hex digits each. "%02x" prints a negative Byte
     * in its two's-complement form, so -1 gives "ff".
     */
    private fun bytesToHex(bytes: ByteArray, maxBytes: Int): String {
        val limit = minOf(bytes.size, maxBytes)
        val builder = StringBuilder(limit * 2)
        for (index in 0 until limit) {
            builder.append("%02x".format(bytes[index]))
        }
        return builder.toString()
    }

    /**
     * Decodes as UTF-8 and replaces every character outside printable ASCII (space to tilde) with
     * '.', stopping at maxChars characters. Empty input gives "".
     */
    private fun bytesToPrintableText(bytes: ByteArray, maxChars: Int): String {
        if (bytes.isEmpty()) return ""
        val raw = runCatching { String(bytes, Charsets.UTF_8) }.getOrDefault("")
        val builder = StringBuilder()
        for (ch in raw) {
            if (builder.length >= maxChars) break
            builder.append(if (ch in ' '..'~') ch else '.')
        }
        return builder.toString()
    }

    /**
     * Sends a request with the browser user agent and returns only the status code. Any failure
     * while connecting gives null, which the error handler treats as no HTTP error.
     */
    private suspend fun fetchStatusCode(url: String): Int? {
        return withContext(Dispatchers.IO) {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.setRequestProperty("User-Agent", USER_AGENT)
                connection.responseCode
            } catch (e: Exception) {
                null
            } finally {
                connection.disconnect()
            }
        }
    }

    /**
     * Follows redirects and returns the URL the connection ended at, so the player gets the final
     * address. On failure the input URL comes back unchanged, and startPlayback skips this step
     * for live items.
     */
    private suspend fun resolveOriginalUrl(originalUrl: String): String {
        return withContext(Dispatchers.IO) {
            val connection = URL(originalUrl).openConnection() as HttpURLConnection
            try {
                connection.instanceFollowRedirects = true
                connection.responseCode
                connection.url.toString()
            } catch (e: Exception) {
                originalUrl
            } finally {
                connection.disconnect()
            }
        }
    }

    private suspend fun currentAccountKey(): String {
        val account = accountsStore.getActiveAccount()
        if (account != null) {
            val key = AccountsStore.accountKey(account)
            if (key != null) {
                return key
            }
        }
        return ""
    }

    /**
     * Joins the error message with each cause's message and toString, then scans the lowercased
     * text for codec, HDR and size hints. The first "[w, h," pair is read as the size, so text
     * naming hevc and bt2020 with "[3840, 2160," gives "HEVC (H.265) - 3840x2160 - HDR". "4K" is
     * added only when no size was parsed, and null is returned when nothing is found.
     */
    private fun buildErrorDetails(error: PlaybackException): String? {
        val sb = StringBuilder()
        sb.append(error.message ?: "")
        var cause = error.cause
        while (cause != null) {
            val causeMessage = cause.message
            if (causeMessage != null && !causeMessage.isBlank()) {
                sb.append("\n").append(causeMessage)
            }
            sb.append("\n").append(cause.toString())
            cause = cause.cause
        }
        val details = sb.toString()
        val lowerMessage = details.lowercase(Locale.ROOT)
        // Branch order decides ties, so text that names both hevc and avc reports HEVC.
        val codecHint = when {
            lowerMessage.contains("video/hevc") || lowerMessage.contains("hvc1") || lowerMessage.contains("hev1") -> "HEVC (H.265)"
            lowerMessage.contains("video/avc") || lowerMessage.contains("avc1") -> "H.264 (AVC)"
            lowerMessage.contains("video/av01") || lowerMessage.contains("av01") -> "AV1"
            lowerMessage.contains("video/x-vnd.on2.vp9") || lowerMessage.contains("vp09") || lowerMessage.contains("vp9") -> "VP9"
            lowerMessage.contains("dolby") || lowerMessage.contains("dovi") || lowerMessage.contains("dvhe") -> "Dolby Vision"
            else -> null
        }
        val hdrHint = lowerMessage.contains("st2084") || lowerMessage.contains("bt2020") || lowerMessage.contains("hdr")
        val dims = Regex("\\[(\\d+),\\s*(\\d+),").find(details)
        val width = dims?.groupValues?.getOrNull(1)?.toIntOrNull()
        val height = dims?.groupValues?.getOrNull(2)?.toIntOrNull()
        val has4k = (width != null && width >= 3840) || (height != null && height >= 2160) ||
            Regex("\\b4k\\b").containsMatchIn(lowerMessage)

        val info = mutableListOf<String>()
        if (codecHint != null) {
            info.add(codecHint)
        }
        if (width != null && height != null) {
            info.add("${width}x${height}")
        }
        if (has4k && (width == null || height == null)) {
            info.add("4K")
        }
        if (hdrHint) {
            info.add("HDR")
        }
        return if (info.isEmpty()) null else info.joinToString(" - ")
    }

    /**
     * Returns the episode just before the current one in episodeList; stepBackward uses it. The
     * result is null when the current episode is first or not in the list, or when the list is
     * empty.
     */
    private fun getCurrentEpisode(): Episode? {
        if (episodeList.isEmpty()) return null
        val detail = content?.detail as? Episode ?: return null
        val index = episodeList.indexOfFirst { it.season == detail.season && it.episodeNum == detail.episodeNum }
        if (index <= 0) return null
        return episodeList[index - 1]
    }

    /**
     * Returns the episode after the current one, matched by season and episode number. The result
     * is null for the last episode or when the current one is not in the list.
     */
    private fun findNextEpisode(): Episode? {
        if (episodeList.isEmpty()) return null
        val detail = content?.detail as? Episode ?: return null
        val index = episodeList.indexOfFirst { it.season == detail.season && it.episodeNum == detail.episodeNum }
        if (index < 0 || index >= episodeList.size - 1) return null
        return episodeList[index + 1]
    }

    /**
     * Saves the subtitle on/off state after a parameter change, but only for items that have text
     * tracks and only when it differs from the stored default. A default applied by
     * applyTrackPreferences is therefore not written back.
     */
    private fun saveSubtitleToggle(parameters: TrackSelectionParameters) {
        val currentTracks = tracks ?: return
        val settings = settingsState
        if (hasTrackType(currentTracks, 3)) {
            val enabled = !parameters.disabledTrackTypes.contains(3)
            if (settings == null || enabled != settings.subtitlesEnabledByDefault) {
                viewModelScope.launch {
                    playerSettingsStore.setSubtitlesEnabledByDefault(enabled)
                }
            }
        }
    }

    /**
     * Writes back what the player reports as selected: audio and text languages that differ from
     * the stored ones, the subtitle default, and the selected text track's ordinal and index. Each
     * write is compared against the current snapshot first, so an unchanged selection saves
     * nothing.
     */
    private fun saveTrackPreferences(player: ExoPlayer, tracks: Tracks) {
        val settings = settingsState
        val audioLanguage = findSelectedTrackLanguage(tracks, 1)
        val textLanguage = findSelectedTrackLanguage(tracks, 3)
        val hasText = hasTrackType(tracks, 3)
        val textDisabled = player.trackSelectionParameters.disabledTrackTypes.contains(3)
        // Subtitles count as on only when the item has text tracks and the text type is not
        // disabled.
        val subtitlesEnabled = hasText && !textDisabled
        if (audioLanguage != null && audioLanguage != settings?.preferredAudioLanguage) {
            viewModelScope.launch {
                playerSettingsStore.setPreferredAudioLanguage(audioLanguage)
            }
        }
        if (textLanguage != null && textLanguage != settings?.preferredTextLanguage) {
            viewModelScope.launch {
                playerSettingsStore.setPreferredTextLanguage(textLanguage)
            }
        }
        // Items without text tracks leave the stored default alone, so playing one does not turn
        // subtitles off for later items.
        if (hasText && (settings == null || subtitlesEnabled != settings.subtitlesEnabledByDefault)) {
            viewModelScope.launch {
                playerSettingsStore.setSubtitlesEnabledByDefault(subtitlesEnabled)
            }
        }
        val selected = findSelectedTextTrack(tracks)
        if (selected != null) {
            val groupOrdinal = selected.first
            val trackIndex = selected.second
            if (settings == null || !settings.hasSelectedTextTrack ||
                settings.selectedTextGroupOrdinal != groupOrdinal || settings.selectedTextTrackIndex != trackIndex
            ) {
                viewModelScope.launch {
                    playerSettingsStore.setSelectedTextTrack(groupOrdinal, trackIndex)
                }
            }
        }
    }

    /**
     * Removes the listener first, so errors from the stopped item are not handled, then sets the
     * shared StreamHeaders user agent and prepares again with forceMimeType, so the MIME type is
     * guessed from the URL. prepareMediaItem registers the new listener.
     */
    private fun retryWithFfmpegUserAgent(streamUrl: String, content: PlayerContent) {
        playerListener?.let { listener ->
            player?.removeListener(listener)
        }
        playerListener = null
        player?.stop()
        player?.clearMediaItems()
        StreamHeaders.userAgent = "Lavf/60.16.100".takeIf { !it.isBlank() }
        viewModelScope.launch {
            prepareMediaItem(streamUrl, content, true)
        }
    }

    /**
     * Saves nothing unless there is an account key, an item key, content and a player, and nothing
     * while the duration is unknown or the position is 0, so an item that never played leaves no
     * history.
     */
    private suspend fun savePlaybackProgress(reason: String) {
        val key = accountId
        val itemKey = playbackKey
        val currentContent = content
        val currentPlayer = player
        if (key == null || key.isBlank() || itemKey == null || itemKey.isBlank() ||
            currentContent == null || currentPlayer == null
        ) {
            return
        }
        val durationMs = currentPlayer.duration
        val positionMs = currentPlayer.currentPosition
        if (durationMs <= 0L || durationMs == C.TIME_UNSET || positionMs <= 0L) {
            return
        }
        playbackHistoryStore.saveEntry(key, buildEntry(itemKey, currentContent, positionMs, durationMs))
    }

    /**
     * The content id depends on the detail type: the movie stream id, the series id, or else the
     * content id. For episodes an episode key such as "77|S01E03" is built from the episode id.
     * releasePlayer also calls this after detaching the player.
     */
    private fun buildEntry(itemKey: String, currentContent: PlayerContent, positionMs: Long, durationMs: Long): PlaybackEntry {
        val detail = currentContent.detail
        val contentId = when (detail) {
            is Movie -> detail.streamId
            is Series -> detail.seriesId
            is Episode -> currentContent.id
            else -> currentContent.id
        }
        val episodeKey = if (detail is Episode) {
            val season = detail.season.toString().padStart(2, '0')
            val episode = detail.episodeNum.toString().padStart(2, '0')
            detail.id + "|S" + season + "E" + episode
        } else {
            ""
        }
        // A completed entry is stored at its full duration, so it reads as finished and
        // loadContent will not offer to resume it.
        val completed = shouldMarkWatched(positionMs, durationMs)
        return PlaybackEntry.newBuilder()
            .setContentKey(itemKey)
            .setTitle(getDisplayTitle(currentContent))
            .setPosterUrl(currentContent.posterUrl ?: "")
            .setContentType(currentContent.type)
            .setPositionMs(if (completed) durationMs else positionMs)
            .setDurationMs(durationMs)
            .setUpdatedAt(System.currentTimeMillis())
            .setCompleted(completed)
            .setContentId(contentId)
            .setEpisodeKey(episodeKey)
            .build()
    }

    /**
     * Cancels any earlier timeout, then after 20 seconds shows an error only if playback never
     * reached READY. The request id and the playback key are captured, so a timeout that outlives
     * a newer load or a change of item does nothing.
     */
    private fun startLoadTimeout(expectedContentKey: String) {
        cancelContentLoad()
        val requestId = contentRequestId
        contentJob = viewModelScope.launch {
            delay(20_000L)
            if (contentRequestId != requestId || playbackKey != expectedContentKey) {
                return@launch
            }
            if (!playbackStarted) {
                uiStateFlow.value = uiStateFlow.value.copy(
                    isLoading = false,
                    error = "Conteúdo não disponível para reprodução"
                )
            }
        }
    }

    /**
     * Live URLs are used as given, while other URLs are first resolved through their redirects.
     * The timeout starts only after prepareMediaItem returns, in the same launch, so it counts
     * from the moment the player was prepared.
     */
    private fun startPlayback(streamUrl: String, content: PlayerContent) {
        try {
            retryJob?.cancel()
            retryJob = viewModelScope.launch {
                val finalUrl = if (content.type == "live") streamUrl else resolveOriginalUrl(streamUrl)
                prepareMediaItem(finalUrl, content, false)
                startLoadTimeout(playbackKey ?: "")
            }
        } catch (e: Exception) {
            e.message
            uiStateFlow.value = uiStateFlow.value.copy(
                isLoading = false,
                error = "Erro ao configurar reprodutor de vídeo: " + e.message
            )
        }
    }

    /**
     * Restores the saved subtitle track once per item. It waits while settings are missing or
     * subtitles are disabled and tries again on the next track change. Otherwise it clears text
     * overrides and re-selects the saved (ordinal, index) only when that track exists and its base
     * language does not conflict with the preferred one; in any other case the cleared overrides
     * let the player choose by preferred language.
     */
    private fun applySavedTextTrack(player: ExoPlayer, tracks: Tracks) {
        // Compares base languages only: "pt-BR", "PT_br" and "pt" all give "pt". A missing, blank
        // or "und" language gives null, which counts as no conflict.
        fun normalizeLanguage(language: String?): String? {
            if (language != null && !language.isBlank() && language != "und") {
                return language.lowercase(Locale.ROOT).substringBefore('-').substringBefore('_')
            }
            return null
        }

        if (subtitlesApplied) return
        val settings = settingsState ?: return
        if (player.trackSelectionParameters.disabledTrackTypes.contains(3)) return
        // Overrides are cleared first, so one left from the previous item cannot point into the
        // wrong group.
        val builder = player.trackSelectionParameters.buildUpon().clearOverridesOfType(3)
        if (!settings.hasSelectedTextTrack) {
            player.trackSelectionParameters = builder.build()
            subtitlesApplied = true
            return
        }
        val group = findTextGroupByOrdinal(tracks, settings.selectedTextGroupOrdinal)
        val trackIndex = settings.selectedTextTrackIndex
        if (group != null && trackIndex >= 0 && trackIndex < group.length) {
            val preferredTextLanguage = settings.preferredTextLanguage
            val preferred = if (preferredTextLanguage.isBlank()) null else preferredTextLanguage
            val trackLanguage = group.getTrackFormat(trackIndex).language
            val normalizedPreferred = normalizeLanguage(preferred)
            val normalizedTrack = normalizeLanguage(trackLanguage)
            // A conflict means the saved slot now holds another language; with preferred "en" and
            // a saved slot in "es", no override is set.
            if (normalizedPreferred != null && normalizedTrack != null && normalizedPreferred != normalizedTrack) {
                player.trackSelectionParameters = builder.build()
                subtitlesApplied = true
                return
            }
            // Every path from here sets subtitlesApplied, so the restore is not retried for this
            // item even when the override is rejected.
            try {
                player.trackSelectionParameters =
                    builder.setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, trackIndex)).build()
                subtitlesApplied = true
            } catch (e: Exception) {
                e.message
                player.trackSelectionParameters = builder.build()
                subtitlesApplied = true
            }
            return
        }
        player.trackSelectionParameters = builder.build()
        subtitlesApplied = true
    }

    /**
     * forceMimeType is true only on the user-agent retry; otherwise the player works out the type
     * itself. Any exception while building or preparing goes on to playWithUserAgentParam.
     */
    private fun prepareMediaItem(streamUrl: String, content: PlayerContent, forceMimeType: Boolean) {
        try {
            this.streamUrl = streamUrl
            val builder = MediaItem.Builder().setUri(streamUrl)
            if (forceMimeType) {
                val mimeType = guessMimeType(streamUrl)
                if (mimeType != null) {
                    builder.setMimeType(mimeType)
                }
            }
            val mediaItem = builder.build()
            // Keep the surface while switching between live channels that are already playing.
            if (content.type != "live" || !uiStateFlow.value.isLive || !uiStateFlow.value.isPlaying) {
                player?.stop()
                player?.clearMediaItems()
                player?.clearVideoSurface()
            }
            // Reset here so the new item restores the saved subtitle track once.
            subtitlesApplied = false
            // Removing the old listener before adding the new one keeps a single listener from
            // this class on the player.
            playerListener?.let { listener ->
                player?.removeListener(listener)
            }
            val listener = object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    when (playbackState) {
                        // Every READY, including the one after a rebuffer, cancels the load
                        // timeout and calls startProgressTracking, which returns at once if a
                        // watcher is already running.
                        Player.STATE_READY -> {
                            playbackStarted = true
                            contentJob?.cancel()
                            uiStateFlow.value = uiStateFlow.value.copy(isLoading = false, isBuffering = false, error = null)
                            startProgressTracking()
                        }
                        // Buffering only sets the flag; READY clears it.
                        Player.STATE_BUFFERING -> {
                            uiStateFlow.value = uiStateFlow.value.copy(isBuffering = true)
                        }
                        // A second ENDED is ignored while the first save is running. When the
                        // watcher has already scheduled a countdown, autoplayTriggered is true and
                        // ENDED only saves progress.
                        Player.STATE_ENDED -> {
                            if (autoplayJob?.isActive == true) return
                            autoplayJob = viewModelScope.launch {
                                savePlaybackProgress("ended")
                                if (!autoplayTriggered) {
                                    // autoplayNow skips the 10-second prompt, cancels any
                                    // countdown and plays the next episode at once.
                                    autoplayTriggered = autoplayNextEpisode(autoplayNow = true)
                                }
                            }
                        }
                    }
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    uiStateFlow.value = uiStateFlow.value.copy(isPlaying = isPlaying)
                }

                // Runs on every track change. applySavedTextTrack acts once per item through its
                // flag, while saveTrackPreferences records each selection the player reports.
                override fun onTracksChanged(tracks: Tracks) {
                    this@PlayerViewModel.tracks = tracks
                    val currentPlayer = player ?: return
                    inspectTextTracks(currentPlayer, tracks)
                    applySavedTextTrack(currentPlayer, tracks)
                    saveTrackPreferences(currentPlayer, tracks)
                }

                override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
                    saveSubtitleToggle(parameters)
                }

                // Errors are handled in a fixed order: ignore while another recovery is running,
                // try the next file extension (only before playback has ever reached READY),
                // re-open a live .m3u8 as MPEG-TS once, retry once with the alternate user agent
                // unless the decoder failed, and only then show an error. After the final branch,
                // handlingError stays true, so later errors from the same item are ignored until
                // loadStream resets it.
                override fun onPlayerError(error: PlaybackException) {
                    viewModelScope.launch {
                        if (handlingError) return@launch
                        handlingError = true
                        // tryNextExtension clears handlingError itself when it starts a new URL, so
                        // that URL can report its own errors.
                        if (!playbackStarted && tryNextExtension(content)) return@launch
                        // Read from the view model rather than the parameter, so it is the URL now
                        // playing after an earlier retry may have rewritten it.
                        val url = this@PlayerViewModel.streamUrl
                        // Only live .m3u8 URLs get the TS re-open, once per item. It keeps the
                        // current listener, so a later error still comes back here and moves on to
                        // the next branch.
                        if (url != null && content.type == "live" && url.contains(".m3u8") && !tsFallbackAttempted) {
                            tsFallbackAttempted = true
                            handlingError = false
                            playM3u8Stream(url)
                            return@launch
                        }
                        // Decoder failures skip this retry and go straight to the error display
                        // with codec details.
                        if (url != null && !fallbackAttempted && !isDecoderFailure(error)) {
                            fallbackAttempted = true
                            handlingError = false
                            retryWithFfmpegUserAgent(url, content)
                            return@launch
                        }
                        // A status of 400 or more shows the generic unavailable text; otherwise
                        // the player's own message is shown, or the generic text when it has none.
                        val statusCode = url?.let { fetchStatusCode(it) }
                        uiStateFlow.value = uiStateFlow.value.copy(
                            isLoading = false,
                            error = if (statusCode != null && statusCode >= 400) {
                                "Conteúdo não disponível para reprodução"
                            } else {
                                error.message ?: "Conteúdo não disponível para reprodução"
                            },
                            codecInfo = if (isDecoderFailure(error)) buildErrorDetails(error) else null,
                            errorCode = error.errorCodeName
                        )
                    }
                }
            }
            // The player starts from startPositionMs as set by loadStream, and playWhenReady makes
            // it play as soon as it is READY.
            playerListener = listener
            player?.addListener(listener)
            player?.setMediaItem(mediaItem, startPositionMs)
            player?.prepare()
            player?.playWhenReady = true
        } catch (e: Exception) {
            e.message
            // If setup throws, the item is tried once more with the user agent put in the query
            // string.
            playWithUserAgentParam(streamUrl, content)
        }
    }

    /**
     * Blank stored languages become null, which clears that preference in the player. Subtitles
     * are turned off as a track type when they are not on by default.
     */
    private fun applyTrackPreferences(player: ExoPlayer, settings: PlayerSettingsState) {
        val preferredAudioLanguage = settings.preferredAudioLanguage
        val audioLanguage = if (preferredAudioLanguage.isBlank()) null else preferredAudioLanguage
        val preferredTextLanguage = settings.preferredTextLanguage
        val textLanguage = if (!preferredTextLanguage.isBlank()) preferredTextLanguage else null
        val subtitlesEnabledByDefault = settings.subtitlesEnabledByDefault
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setPreferredAudioLanguage(audioLanguage)
            .setPreferredTextLanguage(textLanguage)
            .setTrackTypeDisabled(3, !subtitlesEnabledByDefault)
            .build()
    }

    /**
     * Shows the prompt, waits 10 seconds, then hides it and plays the episode.
     * dismissNextEpisodePrompt and playNextEpisodeNow cancel the wait and clear the prompt
     * themselves.
     */
    private fun scheduleNextEpisode(nextEpisode: Episode, seriesId: Int, seriesTitle: String) {
        cancelNextEpisodeJob()
        nextEpisodeJob = viewModelScope.launch {
            uiStateFlow.value = uiStateFlow.value.copy(
                nextEpisodePrompt = NextEpisodePrompt(nextEpisode, seriesId, seriesTitle)
            )
            delay(10_000L)
            uiStateFlow.value = uiStateFlow.value.copy(nextEpisodePrompt = null)
            playNextEpisode(nextEpisode, seriesId, seriesTitle)
        }
    }

    /**
     * Resets the per-item retry and progress state, resolves the first URL, records playbackKey
     * and hands off to startPlayback. Episodes load their series first, so next and previous work
     * once playback starts. A series, a non-numeric episode or a non-http item of any other kind
     * ends with an error message and no playback.
     */
    private suspend fun loadStream(content: PlayerContent, startPositionMs: Long) {
        try {
            this.content = content
            if (content.detail is Episode) {
                loadEpisodeIds()
            }
            pendingContent = content
            // A negative position starts from the beginning, so -5000 becomes 0.
            this.startPositionMs = if (startPositionMs < 0L) 0L else startPositionMs
            autoplayTriggered = false
            cancelWatchJob()
            fallbackAttempted = false
            playbackStarted = false
            handlingError = false
            tsFallbackAttempted = false
            streamCandidates = emptyList()
            candidateIndex = 0
            movieId = null
            episodeId = null
            uiStateFlow.value = uiStateFlow.value.copy(
                content = content,
                isLoading = true,
                error = null,
                player = player,
                isLive = content.type == "live",
                isPlaying = false,
                statusMessage = null
            )
            val url: String?
            val liveUrl = content.streamUrl
            // A live item with an http URL plays that URL directly; a live item without one goes
            // on to the detail-based branches below.
            if (content.type == "live" && liveUrl != null && liveUrl.startsWith("http")) {
                url = content.streamUrl
            } else {
                when (val detail = content.detail) {
                    is Movie -> {
                        // The movie's own container extension is tried first; tryNextExtension
                        // walks the rest after failures.
                        val extension = normalizeExtension(detail.containerExtension)
                        movieId = detail.streamId
                        streamCandidates = buildExtensionCandidates(extension)
                        candidateIndex = 0
                        url = xtreamContentRepository.getMovieStreamUrl(detail.streamId, extension)
                    }
                    is Series -> {
                        uiStateFlow.value = uiStateFlow.value.copy(
                            isLoading = false,
                            error = "Por favor, selecione um episódio para assistir"
                        )
                        return
                    }
                    is Episode -> {
                        // An episode URL needs a numeric id, so any other id stops here with an
                        // error.
                        val numericId = detail.id.toIntOrNull()
                        if (numericId == null) {
                            uiStateFlow.value = uiStateFlow.value.copy(
                                isLoading = false,
                                error = "Episódio inválido para reprodução"
                            )
                            return
                        }
                        val extension = normalizeExtension(detail.containerExtension)
                        episodeId = numericId
                        streamCandidates = buildExtensionCandidates(extension)
                        candidateIndex = 0
                        url = xtreamContentRepository.getEpisodeStreamUrl(numericId, extension)
                    }
                    else -> {
                        val directUrl = content.streamUrl
                        if (directUrl == null || !directUrl.startsWith("http")) {
                            uiStateFlow.value = uiStateFlow.value.copy(
                                isLoading = false,
                                error = "Tipo de conteúdo não suportado"
                            )
                            return
                        }
                        url = content.streamUrl
                    }
                }
            }
            streamUrl = url
            // In the URL-keyed case the URL here equals content.streamUrl, so this key matches the
            // one loadContent looked up for the resume prompt.
            playbackKey = buildStreamKey(content, url)
            // A null URL from the repository ends in the generic unavailable message.
            if (url != null) {
                startPlayback(url, content)
                return
            }
            uiStateFlow.value = uiStateFlow.value.copy(
                isLoading = false,
                error = "Conteúdo não disponível para reprodução"
            )
        } catch (e: Exception) {
            e.message
            uiStateFlow.value = uiStateFlow.value.copy(
                isLoading = false,
                error = "Erro inesperado ao carregar vídeo"
            )
        }
    }

    /**
     * Keeps at most one watcher, polling once a second. When the item first crosses the watched
     * threshold, the watcher saves progress and tries to schedule the next episode;
     * nextEpisodeShown keeps that to once until cancelWatchJob resets it. A tick with no player is
     * skipped.
     */
    private fun startProgressTracking() {
        if (watchJob != null) {
            return
        }
        watchJob = viewModelScope.launch {
            while (isActive) {
                delay(1_000L)
                val currentPlayer = player ?: continue
                val positionMs = currentPlayer.currentPosition
                val durationMs = currentPlayer.duration
                if (!nextEpisodeShown && shouldMarkWatched(positionMs, durationMs)) {
                    nextEpisodeShown = true
                    savePlaybackProgress("watched")
                    if (!autoplayTriggered) {
                        autoplayTriggered = autoplayNextEpisode()
                    }
                }
            }
        }
    }

    private fun cancelAutoplayJob() {
        autoplayJob?.cancel()
        autoplayJob = null
    }

    private fun cancelNextEpisodeJob() {
        nextEpisodeJob?.cancel()
        nextEpisodeJob = null
    }

    private fun cancelWatchJob() {
        watchJob?.cancel()
        watchJob = null
        nextEpisodeShown = false
    }

    /**
     * Raising the id as well as cancelling means even a timeout already past its delay sees that
     * it is stale.
     */
    private fun cancelContentLoad() {
        contentRequestId++
        contentJob?.cancel()
        contentJob = null
    }

    private fun playWithUserAgentParam(streamUrl: String, content: PlayerContent) {
        try {
            val userAgent = StreamHeaders.userAgent ?: "Lavf/60.16.100"
            val url = if (streamUrl.contains("?")) {
                "$streamUrl&user-agent=$userAgent"
            } else {
                "$streamUrl?user-agent=$userAgent"
            }
            val mediaItem = MediaItem.Builder().setUri(url).build()
            player?.stop()
            player?.clearMediaItems()
            player?.setMediaItem(mediaItem)
            player?.prepare()
            player?.playWhenReady = true
        } catch (e: Exception) {
            e.message
            uiStateFlow.value = uiStateFlow.value.copy(
                isLoading = false,
                error = "Não foi possível reproduzir este conteúdo. Tente outro vídeo."
            )
        }
    }

    /**
     * Walks streamCandidates in order, using candidateIndex as the position for both movies and
     * episodes. With candidates [mkv, m3u8, ts, mp4], the first failure moves from mkv (index 0,
     * already tried) to m3u8. Returns false once the last candidate has been used or when the
     * repository yields no URL, so the caller moves on to its other fallbacks.
     */
    private suspend fun tryNextExtension(content: PlayerContent): Boolean {
        val currentMovieId = movieId
        val currentEpisodeId = episodeId
        if (currentMovieId == null && currentEpisodeId == null) return false
        if (streamCandidates.isEmpty()) return false
        // With four candidates the last index is 3, so at index 3 this returns false without
        // advancing.
        if (candidateIndex >= streamCandidates.size - 1) return false
        candidateIndex++
        val extension = streamCandidates[candidateIndex]
        return try {
            val nextUrl = if (currentMovieId != null) {
                xtreamContentRepository.getMovieStreamUrl(currentMovieId, extension)
            } else if (currentEpisodeId != null) {
                xtreamContentRepository.getEpisodeStreamUrl(currentEpisodeId, extension)
            } else {
                null
            }
            if (nextUrl == null || nextUrl.isBlank()) {
                false
            } else {
                handlingError = false
                startPlayback(nextUrl, content)
                true
            }
        } catch (e: Exception) {
            // A repository failure counts as no further candidate. The index stays advanced, so
            // that extension is not tried again.
            false
        }
    }

    /**
     * Autoplay needs an episode, loaded settings with autoplay on, a next episode in episodeList,
     * and a known series id and title. It returns true when it scheduled or started the next
     * episode, and callers store that in autoplayTriggered.
     */
    private suspend fun autoplayNextEpisode(autoplayNow: Boolean = false): Boolean {
        val currentContent = content ?: return false
        if (currentContent.detail !is Episode) return false
        val settings = settingsState ?: return false
        if (!settings.autoplayNextEpisode) return false
        val nextEpisode = findNextEpisode() ?: return false
        val id = seriesId
        val title = seriesTitle
        if (id == null || title == null) return false
        if (autoplayNow) {
            cancelNextEpisodeJob()
            uiStateFlow.value = uiStateFlow.value.copy(nextEpisodePrompt = null)
            playNextEpisode(nextEpisode, id, title)
        } else {
            scheduleNextEpisode(nextEpisode, id, title)
        }
        return true
    }

    /**
     * Shows loading at once. Unless a start position is given or the prompt is skipped, it checks
     * history and stops at a resume prompt when an unfinished entry has a saved position.
     * Completed entries and entries at 0 play from the start.
     */
    fun loadContent(content: PlayerContent, startPositionMs: Long = 0L, skipResumePrompt: Boolean = false) {
        uiStateFlow.value = uiStateFlow.value.copy(
            content = content,
            isLoading = true,
            error = null,
            isPlaying = false,
            statusMessage = null
        )
        viewModelScope.launch {
            if (!skipResumePrompt && startPositionMs <= 0L) {
                // The launch in init may not have set accountId yet, so the key is looked up here.
                val key = accountId ?: currentAccountKey()
                val saved = playbackHistoryStore.getEntry(key, buildStreamKey(content, null))
                if (saved != null && !saved.completed && saved.positionMs > 0L) {
                    pendingContent = content
                    uiStateFlow.value = uiStateFlow.value.copy(
                        isLoading = false,
                        resumePrompt = ResumePrompt(saved.positionMs)
                    )
                    return@launch
                }
            }
            loadStream(content, startPositionMs)
        }
    }

    suspend fun shouldShowControlsHint(): Boolean = playerSettingsStore.shouldShowControlsHint()

    /** The settings store, as PlayerViewModelCommand (the subtitle toggle's save) reaches it. */
    fun getPlayerSettingsStoreFor(): PlayerSettingsStore = playerSettingsStore

    /**
     * Saves the current position before switching, so the episode being left keeps its place. The
     * target is the entry before the current one in episodeList.
     */
    fun stepBackward() {
        dismissNextEpisodePrompt()
        viewModelScope.launch {
            val previous = getCurrentEpisode() ?: return@launch
            val id = seriesId ?: return@launch
            val title = seriesTitle ?: return@launch
            savePlaybackProgress("previous")
            playNextEpisode(previous, id, title)
        }
    }

    /**
     * Saves the current position before moving on, and does nothing on the last episode or before
     * the series is known.
     */
    fun stepForward() {
        dismissNextEpisodePrompt()
        viewModelScope.launch {
            val next = findNextEpisode() ?: return@launch
            val id = seriesId ?: return@launch
            val title = seriesTitle ?: return@launch
            savePlaybackProgress("next")
            playNextEpisode(next, id, title)
        }
    }

    /**
     * Pauses only a playing player and remembers that it was playing. A call while already paused
     * sets wasPlaying to false, so a later resumePlayback does not start playback.
     */
    fun pausePlayback() {
        val playerInstance = player
        if (playerInstance != null) {
            wasPlaying = playerInstance.isPlaying
            if (wasPlaying) {
                resumeAfterPause = true
                playerInstance.pause()
            }
        }
    }

    fun resumePlayback() {
        val playerInstance = player ?: return
        if (wasPlaying && resumeAfterPause) {
            playerInstance.play()
        }
        resumeAfterPause = false
    }

    /**
     * Saves progress in a launch and cancels any pending countdown; the player stays attached and
     * keeps its state.
     */
    fun stopPlayback() {
        viewModelScope.launch {
            savePlaybackProgress("stop")
        }
        cancelNextEpisodeJob()
    }

    /**
     * Reloads the current item from the player's position. loadStream resets every retry flag, so
     * the whole error chain can run again.
     */
    fun retryPlayback() {
        viewModelScope.launch {
            val currentContent = content ?: return@launch
            loadStream(currentContent, player?.currentPosition ?: 0L)
        }
    }

    fun playNextEpisodeNow() {
        val prompt = uiStateFlow.value.nextEpisodePrompt ?: return
        cancelNextEpisodeJob()
        uiStateFlow.value = uiStateFlow.value.copy(nextEpisodePrompt = null)
        playNextEpisode(prompt.episode, prompt.seriesId, prompt.seriesTitle)
    }

    /**
     * Jobs are cancelled and the listener removed before the player is paused and detached, so no
     * late event or watcher tick acts on it. The player goes back to the pool only after the save,
     * and the save runs only when both values are positive.
     */
    fun releasePlayer() {
        cancelWatchJob()
        cancelNextEpisodeJob()
        cancelAutoplayJob()
        playerListener?.let { listener ->
            player?.removeListener(listener)
        }
        playerListener = null
        val key = accountId
        val itemKey = playbackKey
        val currentContent = content
        val currentPlayer = player
        // Read before the field is cleared; a missing player gives 0 for both, which skips the
        // save.
        val durationMs = currentPlayer?.duration ?: 0L
        val positionMs = currentPlayer?.currentPosition ?: 0L
        if (currentPlayer != null) {
            currentPlayer.playWhenReady = false
            currentPlayer.pause()
        }
        player = null
        uiStateFlow.value = uiStateFlow.value.copy(
            error = null,
            player = null,
            errorDetails = null,
            codecInfo = null,
            isLive = false
        )
        // Not viewModelScope: onCleared calls this after that scope is cancelled, and the save and
        // the release must still run.
        val releaseScope = CoroutineScope(Dispatchers.Main.immediate)
        if (key != null && !key.isBlank() && itemKey != null && !itemKey.isBlank() && currentContent != null) {
            releaseScope.launch {
                if (durationMs > 0L && positionMs > 0L) {
                    playbackHistoryStore.saveEntry(key, buildEntry(itemKey, currentContent, positionMs, durationMs))
                }
                currentPlayer?.let { exoPlayerPool.release(it) }
            }
            return
        }
        releaseScope.launch {
            currentPlayer?.let { exoPlayerPool.release(it) }
        }
    }

    /**
     * Handles "start over" on the resume prompt and does nothing unless a prompt is showing.
     * cancelContentLoad first makes any running timeout stale.
     */
    fun replayCurrent() {
        cancelContentLoad()
        val currentContent = pendingContent
        if (currentContent == null || uiStateFlow.value.resumePrompt == null) {
            return
        }
        uiStateFlow.value = uiStateFlow.value.copy(resumePrompt = null)
        viewModelScope.launch {
            loadStream(currentContent, 0L)
        }
    }

    /**
     * Hides the decoder warning and reloads the current item from the player's current position.
     */
    fun playSeriesStart() {
        val currentContent = content ?: return
        uiStateFlow.value = uiStateFlow.value.copy(showDecoderWarning = false)
        viewModelScope.launch {
            loadStream(currentContent, player?.currentPosition ?: 0L)
        }
    }

    /**
     * Plays the pending item from the prompt's saved position; both the item and the prompt must
     * be present.
     */
    fun resumeFromSavedPosition() {
        cancelContentLoad()
        val currentContent = pendingContent ?: return
        val prompt = uiStateFlow.value.resumePrompt ?: return
        val positionMs = prompt.positionMs
        uiStateFlow.value = uiStateFlow.value.copy(resumePrompt = null)
        viewModelScope.launch {
            loadStream(currentContent, positionMs)
        }
    }

    /**
     * A previous player that is a different instance goes back to the pool, while re-attaching the
     * same instance keeps it. The new player is also published in the state for the screen's view.
     */
    suspend fun attachPlayer(player: ExoPlayer) {
        val previous = this.player
        if (previous != null && previous !== player) {
            exoPlayerPool.release(previous)
        }
        this.player = player
        uiStateFlow.value = uiStateFlow.value.copy(player = player)
    }

    /**
     * Raising the request id makes a pending load timeout stale before the player is released.
     */
    public override fun onCleared() {
        super.onCleared()
        cancelContentLoad()
        releasePlayer()
    }

    fun dismissNextEpisodePrompt() {
        cancelNextEpisodeJob()
        uiStateFlow.value = uiStateFlow.value.copy(nextEpisodePrompt = null)
    }

    /**
     * The repository turns the channel into player content, which then loads from position 0.
     */
    fun startLiveChannel(newChannel: LiveChannel) {
        viewModelScope.launch {
            loadStream(xtreamContentRepository.toPlayerContent(newChannel), 0L)
        }
    }

    // The player screen's names for the members above.
    fun stop() = stopPlayback()

    /**
     * Each call takes a player from the pool; attachPlayer or releasePlayer later gives it back.
     */
    fun getPlayer(isLive: Boolean): ExoPlayer = exoPlayerPool.acquire()

    /** Attaches the screen's player and loads [content]; [resume] skips the resume prompt. */
    fun play(player: ExoPlayer, content: PlayerContent, startPosition: Long, resume: Boolean) {
        // attachPlayer finishes before loadContent, so the load already sees the new player.
        viewModelScope.launch {
            attachPlayer(player)
            loadContent(content, startPosition, resume)
        }
    }

    fun onScreenDisposed() = releasePlayer()

    fun pause() = pausePlayback()

    fun resume() = resumePlayback()

    fun unlock() {
        uiStateFlow.value = uiStateFlow.value.copy(isLocked = false)
    }

    fun retry(content: PlayerContent, startPosition: Long, resume: Boolean) = retryPlayback()

    /** The player's own listener saves the end and plays the next episode. */
    fun onPlaybackEnded() {}

    fun playNext() = stepForward()

    fun playPrevious() = stepBackward()

    /** Plays the channel [delta] places away in the current channel's category. */
    fun stepChannel(delta: Int) {
        // Only live channels can step. The list is the repository's cached channels for the same
        // category.
        val channel = content?.detail as? LiveChannel ?: return
        val channels = xtreamContentRepository.getChannelCache()[channel.categoryId] ?: return
        val index = channels.indexOfFirst { it.streamId == channel.streamId }
        // mod wraps in both directions: with 5 channels, +1 from index 4 gives 0 and -1 from index
        // 0 gives 4. A channel missing from the cache does nothing.
        if (index >= 0) startLiveChannel(channels[(index + delta).mod(channels.size)])
    }

    fun playChannel(channel: LiveChannel) = startLiveChannel(channel)

    fun dismissNotice() {
        uiStateFlow.value = uiStateFlow.value.copy(statusMessage = null)
    }

    fun playNextEpisode(next: NextEpisodePrompt) = playNextEpisodeNow()

    fun cancelNextEpisode() = dismissNextEpisodePrompt()

    companion object {
        // Accessors of the shared bodies (CoroutineTaskLambda, FeatureStateCollector, ViewModelCoroutine).
        @JvmStatic fun toHex(vm: PlayerViewModel, bytes: ByteArray, maxBytes: Int) = vm.bytesToHex(bytes, maxBytes)

        @JvmStatic fun toPrintable(vm: PlayerViewModel, bytes: ByteArray, maxChars: Int) = vm.bytesToPrintableText(bytes, maxChars)

        // Replaces the settings snapshot directly; the collector in init overwrites it on the
        // store's next emission.
        @JvmStatic fun setSettingsStateFor(vm: PlayerViewModel, settings: PlayerSettingsState) {
            vm.settingsState = settings
        }

        @JvmStatic fun getPlayerFor(vm: PlayerViewModel): ExoPlayer? = vm.player

        @JvmStatic fun applyPreferredLanguagesFor(vm: PlayerViewModel, player: ExoPlayer, settings: PlayerSettingsState) =
            vm.applyTrackPreferences(player, settings)

        // Hands out the mutable flow itself, so code outside this class can also write the state.
        @JvmStatic fun getUiStateFlowFor(vm: PlayerViewModel): MutableStateFlow<PlayerUiState> = vm.uiStateFlow

        /** The state as SuspendActions case 9 writes it. */
        @JvmStatic fun `access$getUiStateFlowFor`(vm: PlayerViewModel): StateHolder<Any?> = StateHolderImpl.of(vm.uiStateFlow)

        /** tryNextExtension, as its compiled continuation (PlayerViewModelContinuation) re-enters it. */
        @JvmStatic suspend fun tryNextStreamFor(vm: PlayerViewModel, content: PlayerContent): Boolean = vm.tryNextExtension(content)

        private const val TAG = "PlayerViewModel"
        /**
         * Sent only with the status probe in fetchStatusCode.
         */
        private const val USER_AGENT = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"
    }
}
