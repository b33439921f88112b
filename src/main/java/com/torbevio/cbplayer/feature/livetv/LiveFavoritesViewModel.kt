/*
 * Exposes the active account's live favourites as a state flow and deletes one on request.
 */
package com.torbevio.cbplayer.feature.livetv

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AccountsStore
import app.core.LiveFavoriteRequest
import app.core.LiveFavoritesStore
import app.core.activeFavorites
import com.torbevio.cbplayer.core.cache.LiveFavoriteItem
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The active account's live favourites, newest first. */
class LiveFavoritesViewModel(
    private val favoritesStore: LiveFavoritesStore,
    private val accountsStore: AccountsStore,
) : ViewModel() {
    /**
     * Eagerly starts collecting as soon as the view model exists and keeps going until it is
     * cleared, holding an empty list before the first emission.
     */
    val favorites: StateFlow<List<LiveFavoriteItem>> =
        favoritesStore.activeFavorites(accountsStore).stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun remove(item: LiveFavoriteItem) {
        viewModelScope.launch {
            // The request is built from the item's own fields, including its user id.
            favoritesStore.remove(LiveFavoriteRequest(item.userId, item.streamId, item.name, item.logo, item.categoryId))
        }
    }
}
