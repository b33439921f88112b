/*
 * Keeps each user's live favourites in a proto-backed store, as a map from user id to a list of
 * items. Reads go through favorites, which maps the store's data to one user's list. Add and
 * remove both run read-modify-write transforms in updateData, and both match a channel by stream
 * id through LiveFavoriteFilter. The two extensions look up the active user in AccountsStore
 * before reading or writing.
 */
package app.core

import android.content.Context
import com.torbevio.cbplayer.core.cache.LiveFavoriteItem
import com.torbevio.cbplayer.core.cache.LiveFavoritesState
import com.torbevio.cbplayer.core.cache.UserLiveFavorites
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/** A live channel to keep among [userId]'s live favourites (CoroutineTaskLambda case 9 stores it). */
class LiveFavoriteRequest(
    @JvmField val userId: String,
    @JvmField val streamId: Int,
    @JvmField val name: String,
    @JvmField val logo: String?,
    @JvmField val categoryId: String,
) {
    /**
     * A null categoryId is stored as an empty string.
     */
    constructor(userId: String, channel: Channel) : this(userId, channel.streamId, channel.name, channel.logo, channel.categoryId.orEmpty())
}

/** Keeps the favourites that are not the request's channel (kind 0). */
class LiveFavoriteFilter(val request: LiveFavoriteRequest, val kind: Int) : (Any?) -> Boolean {
    /**
     * Only the stream id is compared, so a stored entry with a different name or logo still counts
     * as the same channel.
     */
    override fun invoke(item: Any?): Boolean = (item as LiveFavoriteItem).streamId != request.streamId
}

/** Each user's live favourites, newest first, in the file live_favorites.pb. */
class LiveFavoritesStore(context: Context) :
    ProtoStore<LiveFavoritesState>(context, "live_favorites.pb", LiveFavoritesState.getDefaultInstance()) {

    /**
     * A user with no entry gets the default instance, so the flow emits an empty list rather than
     * null.
     */
    fun favorites(userId: String): Flow<List<LiveFavoriteItem>> =
        data.map { it.getFavoritesByUserOrDefault(userId, UserLiveFavorites.getDefaultInstance()).itemsList }

    suspend fun add(request: LiveFavoriteRequest) {
        dataStore.updateData { state ->
            val items = state.getFavoritesByUserOrDefault(request.userId, UserLiveFavorites.getDefaultInstance()).itemsList
                .filter(LiveFavoriteFilter(request, 0)).toMutableList()
            // The old entry is dropped first and the new one put at index 0, so the channel
            // appears once, at the front. For example, with [5, 3], adding 3 gives [3, 5].
            items.add(0, LiveFavoriteItem.newBuilder().setStreamId(request.streamId).setName(request.name)
                .setLogo(request.logo.orEmpty()).setCategoryId(request.categoryId).setUserId(request.userId).build())
            state.toBuilder().putFavoritesByUser(request.userId, UserLiveFavorites.newBuilder().addAllItems(items).build()).build()
        }
    }

    suspend fun remove(request: LiveFavoriteRequest) {
        dataStore.updateData { state ->
            val user = state.getFavoritesByUserOrDefault(request.userId, UserLiveFavorites.getDefaultInstance())
            val items = user.itemsList.filter(LiveFavoriteFilter(request, 0))
            // toBuilder keeps the entry's other fields. Removing a channel that is not in the list
            // rewrites the same items.
            state.toBuilder().putFavoritesByUser(request.userId, user.toBuilder().clearItems().addAllItems(items).build()).build()
        }
    }
}

/** The active account's live favourites, as they change. */
@OptIn(ExperimentalCoroutinesApi::class)
fun LiveFavoritesStore.activeFavorites(accountsStore: AccountsStore): Flow<List<LiveFavoriteItem>> =
    accountsStore.data.flatMapLatest { accountsStore.getActiveUserKey()?.let(::favorites) ?: emptyFlow() }

/** Adds [channel] to the active account's live favourites, or removes it when [favorite] is false. */
suspend fun LiveFavoritesStore.setFavorite(accountsStore: AccountsStore, channel: Channel, favorite: Boolean) {
    // With no active user, the function returns without writing.
    val request = LiveFavoriteRequest(accountsStore.getActiveUserKey() ?: return, channel)
    if (favorite) add(request) else remove(request)
}
