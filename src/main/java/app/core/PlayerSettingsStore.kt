/*
 * Keeps the player's and the settings screen's preferences in one protobuf message, backed by the
 * shared DataStore of player_settings.pb. Every read goes through the store's data flow: the flows
 * map each emitted message to one field, and the suspend getters take its first value. Every write
 * goes through edit, which rebuilds the current message inside DataStore's updateData, so each
 * change is applied to the latest stored value. Several setters are other names for the same field
 * write. The toggles work out the new list from the message inside that same update.
 */
package app.core

import android.content.Context
import com.google.gson.Gson
import com.torbevio.cbplayer.core.cache.PlayerSettingsState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** The player's and the settings screen's preferences. */
class PlayerSettingsStore(context: Context) :
    ProtoStore<PlayerSettingsState>(context, "player_settings.pb", PlayerSettingsState.getDefaultInstance()) {

    /**
     * The other flows map every emitted message to one field with no de-duplication, so a
     * collector may get an equal value again after a write to an unrelated field.
     */
    val settings: Flow<PlayerSettingsState> get() = data
    val audioLanguageFlow: Flow<String> = data.map { it.preferredAudioLanguage }
    val liveGroupsFlow: Flow<List<String>> = data.map { it.liveGroupsList }
    val streamPatternIdFlow: Flow<Int> = data.map { it.streamPatternId }
    val tmpServerFlow: Flow<String> = data.map { it.tmpServer }
    /**
     * A blank stored MAC, including the proto default "", reads as null, so collectors can tell
     * "none registered" from a real value; for example " " gives null.
     */
    val lastRegisteredMacFlow: Flow<String?> = data.map { it.lastRegisteredMac.ifBlank { null } }
    /**
     * The repeated fields become sets here, so duplicate ids in the stored list collapse and their
     * order is lost; the same holds for the hidden ids below.
     */
    val visibleCategoriesFlow: Flow<Set<String>> = data.map { it.visibleCategoryIdsList.toSet() }
    val hiddenCategoriesFlow: Flow<Set<String>> = data.map { it.hiddenCategoryIdsList.toSet() }

    val parentalEnabledFlow: Flow<Boolean> = data.map { it.parentalControlsEnabled }

    /**
     * The lambda gets the builder as its receiver and the pre-edit message as its argument, so a
     * toggle can read the old list while it writes the new one; updateData runs updates one at a
     * time, so one edit's read-modify-write is not lost to another's.
     */
    private suspend fun edit(change: PlayerSettingsState.Builder.(PlayerSettingsState) -> Unit) {
        dataStore.updateData { current -> current.toBuilder().apply { change(current) }.build() }
    }

    /** Lite mode: the simplified dashboard in place of the main one. */
    suspend fun isSimplifiedEnabled(): Boolean = data.first().liteModeEnabled

    /**
     * Returns the lite-mode flag itself, so true here means lite mode is on.
     */
    suspend fun isMainPlayerEnabled(): Boolean = isSimplifiedEnabled()

    /** True once, the first time it is asked. */
    suspend fun shouldShowControlsHint(): Boolean {
        // The flag is written before true is returned, so later calls return false;
        // setControlsHintShown and the settings' hint switch write the same flag and can make it
        // ask again.
        if (data.first().controlsHintShown) return false
        edit { setControlsHintShown(true) }
        return true
    }

    suspend fun setSubtitlesEnabledByDefault(enabled: Boolean) = edit { setSubtitlesEnabledByDefault(enabled) }

    /**
     * Same field as setSubtitlesEnabledByDefault; setEnabled below writes it too.
     */
    suspend fun setSubtitlesEnabled(enabled: Boolean) = setSubtitlesEnabledByDefault(enabled)

    /** The player's subtitle toggle, as PlayerViewModelCommand saves it. */
    suspend fun setEnabled(enabled: Boolean) = setSubtitlesEnabledByDefault(enabled)

    suspend fun setPreferredAudioLanguage(language: String) = edit { setPreferredAudioLanguage(language) }

    /**
     * Same field as setPreferredAudioLanguage.
     */
    suspend fun setAudioLanguage(language: String) = setPreferredAudioLanguage(language)

    suspend fun setPreferredTextLanguage(language: String) = edit { setPreferredTextLanguage(language) }

    /**
     * Same field as setPreferredTextLanguage.
     */
    suspend fun setSubtitleLanguage(language: String) = setPreferredTextLanguage(language)

    suspend fun setSelectedTextTrack(groupOrdinal: Int, trackIndex: Int) = edit {
        // The has-flag is set together with the pair, so a reader can tell a stored selection of
        // group 0, track 0 from the proto's zero defaults.
        setHasSelectedTextTrack(true).setSelectedTextGroupOrdinal(groupOrdinal).setSelectedTextTrackIndex(trackIndex)
    }

    suspend fun setParentalControlEnabled(enabled: Boolean) = edit { setParentalControlsEnabled(enabled) }

    /**
     * The PIN is stored exactly as given; this method checks nothing.
     */
    suspend fun setPin(pin: String) = edit { setParentalPin(pin) }

    suspend fun setAutoPlayEnabled(enabled: Boolean) = edit { setAutoplayNextEpisode(enabled) }

    suspend fun setHardwareDecodingEnabled(enabled: Boolean) = edit { setHardwareDecodingEnabled(enabled) }

    suspend fun setStreamMonitorEnabled(enabled: Boolean) = edit { setStreamMonitorEnabled(enabled) }

    suspend fun setTmdbMetadataEnabled(enabled: Boolean) = edit { setTmdbMetadataEnabled(enabled) }

    suspend fun setAutoSyncEnabled(enabled: Boolean) = edit { setAutoSyncEnabled(enabled) }

    suspend fun setVpnEnabled(enabled: Boolean) = edit { setVpnEnabled(enabled) }

    /** Keeps the VPN configuration as JSON; null removes it. */
    suspend fun setWireGuardConfig(config: Any?) = edit { setWireguardConfigJson(if (config == null) "" else Gson().toJson(config)) }

    /**
     * The stored list is replaced as a whole; a Set argument means no duplicate ids are written,
     * in the set's iteration order.
     */
    suspend fun setVisibleCategories(categoryIds: Set<String>) = edit { clearVisibleCategoryIds().addAllVisibleCategoryIds(categoryIds) }

    suspend fun setHiddenCategories(categoryIds: Set<String>) = edit { clearHiddenCategoryIds().addAllHiddenCategoryIds(categoryIds) }

    suspend fun setFavoriteCategories(categoryIds: Set<String>) = edit { clearFavoriteCategoryIds().addAllFavoriteCategoryIds(categoryIds) }

    /**
     * Like the two toggles below, the new list comes from the current message inside the same
     * update, so a toggle made right after another sees its result.
     */
    suspend fun toggleVisibleCategory(categoryId: String) = edit { clearVisibleCategoryIds().addAllVisibleCategoryIds(toggled(it.visibleCategoryIdsList, categoryId)) }

    suspend fun toggleHiddenCategory(categoryId: String) = edit { clearHiddenCategoryIds().addAllHiddenCategoryIds(toggled(it.hiddenCategoryIdsList, categoryId)) }

    suspend fun toggleFavoriteCategory(categoryId: String) = edit { clearFavoriteCategoryIds().addAllFavoriteCategoryIds(toggled(it.favoriteCategoryIdsList, categoryId)) }

    /**
     * Removes the first match or appends: ["a","b"] with "a" gives ["b"]; with "c" gives
     * ["a","b","c"].
     */
    private fun toggled(ids: List<String>, id: String): List<String> = if (id in ids) ids - id else ids + id

    /** The downloaded update's file and the version code it installs; ("", 0) when there is none. */
    suspend fun getPendingApkInfo(): Pair<String, Long> =
        data.first().let { it.appUpdateDownloadedApkPath to it.appUpdateDownloadedApkVersion }

    /** Records the downloaded update [path] and the [versionCode] it installs, for the stale-APK cleanup. */
    suspend fun setPendingApkInfo(path: String, versionCode: Long) = edit {
        // Path and version are written in one update, so a reader never pairs the path of one
        // download with the version of another.
        setAppUpdateDownloadedApkPath(path).setAppUpdateDownloadedApkVersion(versionCode)
    }

    suspend fun setLiteModeEnabled(enabled: Boolean) = edit { setLiteModeEnabled(enabled) }

    suspend fun setTmpServer(url: String) = edit { setTmpServer(url) }

    suspend fun setControlsHintShown(shown: Boolean) = edit { setControlsHintShown(shown) }

    /** The blocked category ids of [type] ("live", "vod" or "series"). */
    suspend fun setBlockedCategories(type: String, ids: Set<String>) = edit {
        // Any other type matches no branch: the update still runs, but no field changes.
        when (type) {
            "live" -> clearBlockedLiveCategoryIds().addAllBlockedLiveCategoryIds(ids)
            "vod" -> clearBlockedVodCategoryIds().addAllBlockedVodCategoryIds(ids)
            "series" -> clearBlockedSeriesCategoryIds().addAllBlockedSeriesCategoryIds(ids)
        }
    }

    /**
     * After this, getPendingApkInfo returns the proto defaults ("", 0).
     */
    suspend fun clearApkState() = edit { clearAppUpdateDownloadedApkPath().clearAppUpdateDownloadedApkVersion() }
}
