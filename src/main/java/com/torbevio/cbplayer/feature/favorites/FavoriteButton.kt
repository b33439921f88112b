/*
 * Toggles one details-screen title in the favourites, keeping a local flag that mirrors the
 * repository. An effect looks up the user key and the title's current state whenever the title's
 * id or type changes. The button stays disabled until that lookup has set the key, and each click
 * writes to the repository before flipping the flag.
 */
package com.torbevio.cbplayer.feature.favorites

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import app.Movie
import app.core.PlayerState
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.core.favorites.FavoriteItem
import com.torbevio.cbplayer.core.favorites.FavoriteType
import com.torbevio.cbplayer.core.favorites.FavoritesHelper
import kotlinx.coroutines.launch

/** Adds the movie or series of a details screen to the active user's favourites, or removes it. */
@Composable
fun FavoriteButton(content: PlayerState) {
    val component = (LocalContext.current.applicationContext as CBPlayerApp).component
    // A series uses its series id; a movie uses its Movie stream id, or the content id when the
    // source is not a Movie.
    val item = if (content.mediaType == "tv") FavoriteItem(content.seriesId, FavoriteType.SERIES, content.title, content.posterUrl)
    else FavoriteItem((content.source as? Movie)?.streamId ?: content.id, FavoriteType.MOVIE, content.title, content.posterUrl)
    var userKey by remember { mutableStateOf<String?>(null) }
    // Keyed like the effect, so a new title starts as not favourite until its lookup finishes.
    var favorite by remember(item.streamId, item.type) { mutableStateOf(false) }
    LaunchedEffect(item.streamId, item.type) {
        // Without an active account, the favourite is stored under a temporary user key.
        val key = component.accountsStore.getActiveUserKey() ?: FavoritesHelper.getTemporaryUserKey()
        favorite = component.favoritesRepository.isFavorite(key, item.streamId, item.type)
        userKey = key
    }
    val scope = rememberCoroutineScope()
    Button(enabled = userKey != null, onClick = {
        val key = userKey ?: return@Button
        scope.launch {
            if (favorite) component.favoritesRepository.removeFavorite(key, item)
            else component.favoritesRepository.addFavorite(item.copy(userKey = key))
            favorite = !favorite
        }
    }) { Text(if (favorite) "Remover dos favoritos" else "Favoritar") }
}
