/*
 * Rebuilds one user's favorites in an immutable state: reads the entry for key, drops the item
 * matching stream id and type, re-adds the id by type, and returns a new state.
 */
package app.core

import com.torbevio.cbplayer.core.cache.FavoritesState
import com.torbevio.cbplayer.core.cache.UserFavorites
import com.torbevio.cbplayer.core.favorites.FavoriteType

class SuspendedFavoritesLambda(private val streamId: Int, private val type: FavoriteType, private val key: String) {

  suspend operator fun invoke(favoritesState: FavoritesState): FavoritesState {
    // A missing key yields the default empty favorites, so a first call for a user starts from
    // nothing.
    val favoritesByUser = favoritesState.getFavoritesByUserOrDefault(key, UserFavorites.getDefaultInstance())
    // Keeps every item except the one with this stream id and type
    val filtered = favoritesByUser.itemsList.filter { item ->
      !(item.streamId == streamId && item.type == type.toProto())
    }
    val newFavorites = favoritesByUser.toBuilder().run {
      clearItems()
      addAllItems(filtered)
      // Types other than MOVIE and SERIES get no re-add, so for them the item is only removed.
      if (type == FavoriteType.MOVIE) addMovie(streamId) else if (type == FavoriteType.SERIES) addSeries(streamId)
      build()
    }
    return favoritesState.toBuilder().putFavoritesByUser(key, newFavorites).build()
  }
}
