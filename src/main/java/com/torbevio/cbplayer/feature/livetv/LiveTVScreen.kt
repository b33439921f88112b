/*
 * Draws the live TV browser from LiveTVViewModel's state: a fixed-width category column, the
 * channel list beside it, and a search dialog over everything when open. Channel clicks go to the
 * optional LivePlayerViewModel. Its state also feeds a small preview of the playing channel in the
 * corner of the channel pane. isPlayerOpen tells the screen when the full player is showing, and
 * the preview is left out then.
 */
package com.torbevio.cbplayer.feature.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.ui.PlayerView
import app.core.ChannelSearchDialog
import app.core.ComposableLambda2
import app.core.ViewModelFactories
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel

/**
 * Live TV: the categories, the selected category's channels (or the search's matches), and, when
 * the screen has a player, the playing channel's preview. Picking a channel plays it and opens the
 * full player ([onOpenPlayer]); without a player the screen only lists.
 */
@Composable
fun LiveTVScreen(
    onBack: () -> Unit,
    onOpenPlayer: () -> Unit,
    onOpenFavorites: () -> Unit,
    playerViewModel: LivePlayerViewModel?,
    isPlayerOpen: Boolean,
    onOpenSettings: (() -> Unit)? = null,
    viewModel: LiveTVViewModel = viewModel(factory = ViewModelFactories.create(LocalViewModelStoreOwner.current!!, currentComposer)),
    modifier: Modifier = Modifier,
) {
    val state by viewModel.uiState.collectAsState()
    // This is null when the screen has no player view model; then neither the preview nor playback
    // is possible.
    val playing = playerViewModel?.uiState?.collectAsState()?.value
    // The caller's modifier applies only to this outer column.
    Column(modifier.fillMaxSize().background(Color.Black).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { ComposableLambda2.liveTvBackButton.invoke(currentComposer, 0) }
            Text("TV ao vivo", color = Color.White, fontSize = 22.sp, modifier = Modifier.weight(1f))
            IconButton(onClick = viewModel::openSearch) { ComposableLambda2.liveTvSearchButton.invoke(currentComposer, 0) }
            IconButton(onClick = onOpenFavorites) { Icon(Icons.Filled.Favorite, "Favoritos", tint = Color.White) }
            if (onOpenSettings != null) {
                IconButton(onClick = onOpenSettings) { Icon(Icons.Filled.Settings, "Configurações", tint = Color.White) }
            }
        }
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // Weight 1 gives the lists all the height left under the header and the error line.
        Row(Modifier.weight(1f)) {
            // Categories get a fixed 220 dp, and the channel box takes the rest of the width.
            LazyColumn(Modifier.width(220.dp)) {
                items(state.categories, key = { it.categoryId }) { category ->
                    val selected = state.searchQuery.isBlank() && category.categoryId == state.selectedCategoryId
                    Text(
                        category.categoryName,
                        color = Color.White,
                        modifier = Modifier.fillMaxWidth()
                            .background(if (selected) MaterialTheme.colorScheme.primary else Color.Transparent)
                            .clickable { viewModel.selectCategory(category.categoryId) }
                            .padding(12.dp),
                    )
                }
            }
            Box(Modifier.weight(1f)) {
                // The spinner is drawn over the channel list while either categories or channels
                // load, not in place of the list.
                if (state.isLoadingCategories || state.isLoadingChannels) {
                    CircularProgressIndicator(Modifier.align(Alignment.Center), color = Color.White)
                }
                LazyColumn(Modifier.fillMaxSize()) {
                    items(state.channels, key = { it.streamId }) { channel ->
                        Text(
                            channel.name,
                            color = Color.White,
                            modifier = Modifier.fillMaxWidth()
                                .clickable {
                                    // Without a player view model a click does nothing; with one,
                                    // playback starts before the full player is opened.
                                    if (playerViewModel != null) {
                                        playerViewModel.playChannel(channel)
                                        onOpenPlayer()
                                    }
                                }
                                .padding(12.dp),
                        )
                    }
                }
                val player = playing?.player
                // The preview needs both a player and a current channel, and it is hidden while
                // the full player is open so it does not show alongside it.
                if (player != null && playing.currentChannel != null && !isPlayerOpen) {
                    // The factory builds the view once without controls, and update sets the
                    // player on every recomposition so a new player instance reaches the view. 240
                    // by 135 dp keeps a 16:9 frame, and a tap opens the full player.
                    AndroidView(
                        factory = { PlayerView(it).apply { useController = false } },
                        update = { it.player = player },
                        modifier = Modifier.align(Alignment.TopEnd).size(240.dp, 135.dp).clickable(onClick = onOpenPlayer),
                    )
                }
            }
        }
    }
    // Query edits and closing the dialog go back through the view model, which decides when the
    // dialog is visible.
    if (state.isSearchVisible) {
        ChannelSearchDialog(state.searchQuery, viewModel::updateSearch, viewModel::closeSearch)
    }
}
