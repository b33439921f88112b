/*
 * Shows the active account's unfinished playback entries and turns a clicked one back into a
 * PlayerContent plus its resume position for onOpen. The view model's uiState drives the list.
 * toPlayerContent rebuilds a Movie detail for movies, or an Episode detail parsed from the entry's
 * episodeKey for anything else.
 */
package com.torbevio.cbplayer.feature.continuewatching

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.lifecycle.viewmodel.compose.viewModel
import app.Episode
import app.Movie
import app.PlayerContent
import app.core.CatalogBackground
import app.core.ViewModelFactories
import app.core.formatTime
import coil.compose.AsyncImage
import com.torbevio.cbplayer.core.cache.PlaybackEntry

/** What [entry] was, as the player plays it again: a movie, or an episode by its "45|S01E05" key. */
fun PlaybackEntry.toPlayerContent(): PlayerContent? {
    // Any contentType other than "movie" is handled as an episode, and it then needs a well-formed
    // episode key.
    if (contentType == "movie") {
        return PlayerContent(contentId, title, null, null, posterUrl, null, type = "movie", detail = Movie(streamId = contentId, name = title))
    }
    // Greedy (.+) backtracks to the last "|S..E.." part, so "45|S01E05" gives id "45", season "01"
    // and number "05". A key that does not match gives null, and the click then does nothing.
    val match = Regex("(.+)\\|S(\\d+)E(\\d+)").matchEntire(episodeKey) ?: return null
    val (id, season, number) = match.destructured
    // The title keeps the digits as captured ("Title - S01E05"), while toInt turns "01" and "05"
    // into season 1 and episode 5.
    return PlayerContent(
        contentId, "$title - S${season}E$number", null, null, posterUrl, null, type = contentType,
        detail = Episode(id = id, episodeNum = number.toInt(), season = season.toInt())
    )
}

/** The active account's unfinished movies and episodes, the latest first; a click plays one from where it was left. */
@Composable
fun ContinueWatchingScreen(
    onBack: () -> Unit,
    onOpen: (PlayerContent, Long) -> Unit,
    viewModel: ContinueWatchingViewModel = viewModel(factory = ViewModelFactories.createFactory(null, currentComposer))
) {
    val state by viewModel.uiState.collectAsState()
    Column(Modifier.fillMaxSize().background(CatalogBackground).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Voltar", tint = Color.White) }
            Text("Continuar assistindo", color = Color.White, fontSize = 22.sp)
        }
        // Shown only once loading has finished, so the empty message does not flash while the list
        // is still loading.
        if (!state.isLoading && state.items.isEmpty()) Text("Nada para continuar", color = Color.LightGray)
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // contentKey must be unique within the list, because LazyColumn needs distinct keys.
            // It keeps each row tied to its entry when the order changes.
            items(state.items, key = { it.contentKey }) { entry ->
                Row(
                    Modifier.fillMaxWidth().clickable { entry.toPlayerContent()?.let { onOpen(it, entry.positionMs) } }.padding(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AsyncImage(entry.posterUrl, entry.title, viewModel.panelImageLoader, Modifier.size(64.dp, 96.dp))
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(entry.title, color = Color.White, fontSize = 18.sp)
                        // With position 600000 and duration 1200000 the bar shows 0.5. A duration
                        // of 0 is divided as 1, which avoids a division by zero.
                        LinearProgressIndicator(progress = { entry.positionMs.toFloat() / entry.durationMs.coerceAtLeast(1) })
                        // Both values are in milliseconds, the same units the entry stores.
                        Text("${formatTime(entry.positionMs)} / ${formatTime(entry.durationMs)}", color = Color.LightGray)
                    }
                }
            }
        }
    }
}
