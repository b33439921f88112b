/*
 * Shows one user's favourites in three tabs and lets each one be opened or removed. The tab choice
 * is held locally and handed to the view model by an effect. The highlighted tab and the list both
 * follow the view model's selectedTab, so a tab click shows only once that state changes. A second
 * effect passes the current movie and series ids to the movies and series view models whenever
 * either list changes.
 */
package com.torbevio.cbplayer.feature.favorites

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.IconButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.ComposableLambda2
import app.core.CoroutineScopeOwner
import app.core.CoroutineTaskLambda
import app.core.FavoritesTab
import app.core.Launchers
import coil.compose.AsyncImage
import com.torbevio.cbplayer.core.favorites.FavoriteItem
import com.torbevio.cbplayer.feature.movies.MoviesViewModel
import com.torbevio.cbplayer.feature.series.SeriesViewModel
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Covers every FavoritesTab entry, since the when below has no else branch over the same three
 * values, so getValue finds each title.
 */
private val tabTitles = mapOf(FavoritesTab.ALL to "Todos", FavoritesTab.MOVIES to "Filmes", FavoritesTab.SERIES to "Séries")

/**
 * The active user's favourites under the tabs all / movies / series. A favourite opens through
 * [onOpen] (NavGraphContent kind 2) with the movies and series view models whose caches it looks
 * in; the favourite ids go to those view models as the list changes.
 */
@Composable
fun FavoritesScreen(
    viewModel: FavoritesViewModel,
    moviesViewModel: MoviesViewModel,
    seriesViewModel: SeriesViewModel,
    onBack: () -> Unit,
    onOpen: (FavoriteItem, MoviesViewModel, SeriesViewModel, String) -> Unit
) {
    val state by viewModel.uiState.collectAsState()
    var tab by remember { mutableStateOf(state.selectedTab) }
    // Runs on first composition with the starting tab and again on each tab click; the task is
    // given the view model and the chosen tab.
    LaunchedEffect(tab) {
        @Suppress("UNCHECKED_CAST")
        Launchers.withContext<Any?>(EmptyCoroutineContext, CoroutineTaskLambda(viewModel, tab, null, 7) as suspend CoroutineScopeOwner.() -> Any?)
    }
    LaunchedEffect(state.movies, state.series) {
        viewModel.propagateFavoriteIds(state.movies.map { it.streamId }, state.series.map { it.streamId }, moviesViewModel, seriesViewModel)
    }
    val items = when (state.selectedTab) {
        FavoritesTab.ALL -> state.allFavorites
        FavoritesTab.MOVIES -> state.movies
        FavoritesTab.SERIES -> state.series
    }
    Column(Modifier.fillMaxSize().background(Color(0xFF10101A))) {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { ComposableLambda2.favoritesBackButton.invoke(currentComposer, 0) }
            Text("Favoritos", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
        // selectedTabIndex relies on the tab row listing entries in ordinal order, which
        // FavoritesTab.entries does.
        TabRow(selectedTabIndex = state.selectedTab.ordinal) {
            FavoritesTab.entries.forEach { entry ->
                Tab(selected = entry == state.selectedTab, onClick = { tab = entry }, text = { Text(tabTitles.getValue(entry)) })
            }
        }
        // The empty message waits for loading to end, so a slow load does not flash it.
        if (items.isEmpty() && !state.isLoading) {
            Text("Nenhum favorito", color = Color.White, modifier = Modifier.padding(16.dp))
        }
        LazyColumn(Modifier.fillMaxSize()) {
            // The type prefix keeps a movie and a series that share a stream id apart as list
            // keys.
            items(items, key = { "${it.type}:${it.streamId}" }) { item ->
                Row(
                    Modifier.fillMaxWidth().clickable {
                        onOpen(item, moviesViewModel, seriesViewModel, if (item.isSeries) "series" else "movie")
                    }.padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AsyncImage(item.posterUrl, item.title, viewModel.panelImageLoader, Modifier.size(48.dp, 72.dp).background(Color.DarkGray))
                    Text(item.title, color = Color.White, modifier = Modifier.weight(1f).padding(horizontal = 12.dp))
                    // Removal uses the user key from the state as of this composition.
                    IconButton(onClick = { viewModel.removeFavorite(item, state.userKey) }) {
                        ComposableLambda2.favoritesRemoveButton.invoke(currentComposer, 0)
                    }
                }
            }
        }
    }
}
