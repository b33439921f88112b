/*
 * Lists the live favourite channels from LiveFavoritesViewModel's flow, so a removal appears once
 * the flow emits the new list. A row click hands the channel to onOpenChannel, while the Remover
 * button inside the row only asks the view model to delete it. The default view model needs a
 * ViewModelStoreOwner in the composition, because the non-null assertion throws without one.
 */
package com.torbevio.cbplayer.feature.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.core.ViewModelFactories
import com.torbevio.cbplayer.core.cache.LiveFavoriteItem

/** The live favourites: picking one plays it, "Remover" takes it off the list. */
@Composable
fun LiveFavoritesScreen(
    onBack: () -> Unit,
    onOpenChannel: (LiveFavoriteItem) -> Unit,
    viewModel: LiveFavoritesViewModel = viewModel(factory = ViewModelFactories.create(LocalViewModelStoreOwner.current!!, currentComposer)),
) {
    // Starts as an empty list until the store's first emission, so the empty message can show
    // briefly.
    val favorites by viewModel.favorites.collectAsState()
    Column(Modifier.fillMaxSize().background(Color.Black).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Voltar", tint = Color.White) }
            Text("Canais favoritos", color = Color.White, fontSize = 22.sp)
        }
        // The empty message sits above the list, which then composes no rows.
        if (favorites.isEmpty()) Text("Nenhum canal favorito", color = Color.White, modifier = Modifier.padding(16.dp))
        LazyColumn {
            // Stream ids key the rows, so each favourite's id must be unique within the list.
            items(favorites, key = { it.streamId }) { item ->
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.clickable { onOpenChannel(item) }.padding(12.dp)) {
                    Text(item.name, color = Color.White, modifier = Modifier.weight(1f))
                    // The button takes its own click, so removing a channel does not also open it.
                    TextButton(onClick = { viewModel.remove(item) }) { Text("Remover") }
                }
            }
        }
    }
}
