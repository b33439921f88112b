package com.torbevio.cbplayer.core.favorites

import android.content.Context
import app.core.AccountsStoreImpl
import app.core.ProtoStore
import app.core.SuspendedFavoritesLambda
import com.torbevio.cbplayer.core.cache.FavoriteEntry
import com.torbevio.cbplayer.core.cache.FavoritesState
import com.torbevio.cbplayer.core.cache.UserFavorites
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first

/**
 * The favourite movies and series of each user key, the newest first. Every change is announced
 * on [changes] with the user key whose favourites changed.
 */
class FavoritesRepository(context: Context, private val accountsStore: AccountsStoreImpl) :
    ProtoStore<FavoritesState>(context, "favorites.pb", FavoritesState.getDefaultInstance()) {

    private val changedKeys = MutableSharedFlow<String>(extraBufferCapacity = 16)
    val changes: Flow<String> = changedKeys

    suspend fun getFavorites(userKey: String): List<FavoriteItem> =
        data.first().getFavoritesByUserOrDefault(userKey, UserFavorites.getDefaultInstance())
            .itemsList.map { it.toItem(userKey) }

    suspend fun isFavorite(userKey: String, streamId: Int, type: FavoriteType): Boolean =
        getFavorites(userKey).any { it.streamId == streamId && it.type == type }

    /** The user keys that have favourites stored. */
    suspend fun getUserKeys(): Set<String> = data.first().favoritesByUserMap.keys

    /**
     * Puts [item] first in its user's list, in place of an entry of the same stream and type. An
     * item without a user key goes to the active user (FavoritesHelper's temporary key when none).
     */
    suspend fun addFavorite(item: FavoriteItem, source: Any? = null) {
        val userKey = item.userKey.ifBlank {
            accountsStore.getActiveUserKey() ?: FavoritesHelper.getTemporaryUserKey()
        }
        val kept = getFavorites(userKey).filterNot { it.streamId == item.streamId && it.type == item.type }
        saveFavorites(userKey, listOf(item) + kept)
    }

    suspend fun removeFavorite(userKey: String, item: FavoriteItem) {
        dataStore.updateData { SuspendedFavoritesLambda(item.streamId, item.type, userKey)(it) }
        changedKeys.emit(userKey)
    }

    /** Replaces the favourites of [userKey] with [items]. */
    suspend fun saveFavorites(userKey: String, items: List<FavoriteItem>) {
        dataStore.updateData { state ->
            val favorites = state.getFavoritesByUserOrDefault(userKey, UserFavorites.getDefaultInstance()).toBuilder()
                .clearItems().addAllItems(items.map { it.toEntry() }).build()
            state.toBuilder().putFavoritesByUser(userKey, favorites).build()
        }
        changedKeys.emit(userKey)
    }

    suspend fun clearFavorites(userKey: String) {
        dataStore.updateData { it.toBuilder().removeFavoritesByUser(userKey).build() }
        changedKeys.emit(userKey)
    }

    /** Records that the user declined moving the favourites of [oldUserKey] to [newUserKey]. */
    suspend fun saveMigrationRefusal(oldUserKey: String?, newUserKey: String?) {
        dataStore.updateData { it.toBuilder().addMigrationRefusals("$oldUserKey>$newUserKey").build() }
    }

    suspend fun isMigrationRefused(oldUserKey: String, newUserKey: String): Boolean =
        "$oldUserKey>$newUserKey" in data.first().migrationRefusalsList

    private fun FavoriteItem.toEntry(): FavoriteEntry = FavoriteEntry.newBuilder()
        .setStreamId(streamId).setType(type.toProto()).setTitle(title)
        .setPosterUrl(posterUrl.orEmpty()).setLogoUrl(logoUrl.orEmpty()).setTimestamp(timestamp)
        .build()

    private fun FavoriteEntry.toItem(userKey: String) = FavoriteItem(
        streamId, FavoriteType.valueOf(type.name), title, posterUrl.ifEmpty { null },
        logoUrl.ifEmpty { null }, timestamp, userKey
    )
}
