package app.core

import android.content.Context
import com.torbevio.cbplayer.core.cache.PlaybackEntry
import com.torbevio.cbplayer.core.cache.PlaybackHistory
import com.torbevio.cbplayer.core.cache.PlaybackHistoryState
import kotlinx.coroutines.flow.first

/** An episode entry's "45|S01E05" key, which the episode list reads back as its resume key. */
val PlaybackEntry.resumeKey: String get() = episodeKey

/**
 * What each account watched and where it stopped, one entry per content key, kept for
 * [HISTORY_TTL_MS] after its last update.
 */
class PlaybackHistoryStore(context: Context) :
    ProtoStore<PlaybackHistoryState>(context, "playback_history.pb", PlaybackHistoryState.getDefaultInstance()) {

    /** Every entry of [accountKey], the latest first. */
    suspend fun loadAll(accountKey: String): List<PlaybackEntry> =
        data.first().getHistoryByUserOrDefault(accountKey, PlaybackHistory.getDefaultInstance())
            .entriesList.sortedByDescending { it.updatedAt }

    /** The latest entry of [contentKey] or of a part of it ("tv:55" finds "tv:55:S01E05"). */
    suspend fun load(accountKey: String, contentKey: String): PlaybackEntry? =
        loadAll(accountKey).firstOrNull { it.contentKey == contentKey || it.contentKey.startsWith("$contentKey:") }

    suspend fun getEntry(accountKey: String, contentKey: String): PlaybackEntry? = load(accountKey, contentKey)

    /** The unfinished entries of [userKey] that have not expired at [nowMs], the latest first. */
    suspend fun getAlive(userKey: String, nowMs: Long): List<PlaybackEntry> =
        loadAll(userKey).filter { !it.completed && nowMs - it.updatedAt <= HISTORY_TTL_MS }

    /** Stores [entry] as of [nowMs] in place of the entry with its content key, and drops expired ones. */
    suspend fun recordPlayback(userKey: String, entry: PlaybackEntry, nowMs: Long) {
        dataStore.updateData { state ->
            val kept = state.getHistoryByUserOrDefault(userKey, PlaybackHistory.getDefaultInstance()).entriesList
                .filter { it.contentKey != entry.contentKey && nowMs - it.updatedAt <= HISTORY_TTL_MS }
            val history = PlaybackHistory.newBuilder().addAllEntries(kept)
                .addEntries(entry.toBuilder().setUpdatedAt(nowMs)).build()
            state.toBuilder().putHistoryByUser(userKey, history).build()
        }
    }

    suspend fun saveEntry(accountKey: String, entry: PlaybackEntry) =
        recordPlayback(accountKey, entry, System.currentTimeMillis())

    companion object {
        const val HISTORY_TTL_MS = 30L * 24 * 60 * 60 * 1000
    }
}
