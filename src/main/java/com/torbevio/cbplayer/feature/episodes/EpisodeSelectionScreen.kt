/*
 * Lists a series' episodes by season and turns a click into a play request. Two effects keyed on
 * the content start the view model's selection and the episode load. The season list and the shown
 * season are derived from the view model's state on every recomposition. A click fetches the
 * episode's stream URL in a coroutine and builds the request with episodeContent, starting from
 * the episode's saved position.
 */
package com.torbevio.cbplayer.feature.episodes

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.Episode
import app.PlayerContent
import app.core.CatalogBackground
import app.core.ComposableLambda2
import app.core.ContentPlayerController
import app.core.EpisodeLoader
import app.core.PlayRequest
import app.core.PlayerState
import app.core.ViewModelFactories
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The episode [episode] of [series] as the player plays it, from [url]. */
fun episodeContent(series: PlayerState, episode: Episode, url: String?) = PlayerContent(
    series.seriesId, episode.title, episode.info?.plot, episode.info?.movieImage, series.posterUrl, url, type = "tv", detail = episode
)

/**
 * The episodes of the series [content], one season at a time, each with where it was left; a
 * click hands the episode's play request to [onPlay].
 */
@Composable
fun EpisodeSelectionScreen(
    content: PlayerState,
    onBack: () -> Unit,
    onPlay: (PlayRequest) -> Unit,
    viewModel: EpisodeSelectionViewModel = viewModel(factory = ViewModelFactories.createFactory(null, currentComposer))
) {
    val state by viewModel.uiState.collectAsState()
    LaunchedEffect(content) { viewModel.selectContent(content) }
    // Both effects restart whenever content changes; this one hands the view model to
    // EpisodeLoader and runs its load.
    LaunchedEffect(content) { EpisodeLoader(ContentPlayerController(content), viewModel).load() }
    val scope = rememberCoroutineScope()
    // Seasons come from the episodes themselves, without repeats and in ascending order: seasons
    // 2, 1, 2, 3 give 1, 2, 3. With no season chosen in the state, season 1 is then shown; with no
    // episodes, season is null and nothing is listed.
    val seasons = state.items.map { it.season }.distinct().sorted()
    val season = state.season ?: seasons.firstOrNull()
    Column(Modifier.fillMaxSize().background(CatalogBackground).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { ComposableLambda2.episodeBackButton.invoke(currentComposer, 0) }
            Text(state.showTitle ?: content.title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        LazyRow {
            items(seasons) { s ->
                FilterChip(s == season, { viewModel.selectSeason(s) }, { Text("Temporada $s") }, Modifier.padding(4.dp))
            }
        }
        state.error?.let { Text(it, color = Color.Red) }
        // The spinner shows only before any episode arrives; later loads keep the list on screen
        // instead.
        if (state.isLoading && state.items.isEmpty()) CircularProgressIndicator()
        LazyColumn {
            // Episode ids are the list keys, so they must be unique within a season, because
            // LazyColumn rejects duplicate keys.
            items(state.items.filter { it.season == season }, key = { it.id }) { episode ->
                val progress = state.progress[episode.id]
                Column(Modifier.fillMaxWidth().clickable {
                    scope.launch(Dispatchers.Main) {
                        // An episode id that is not a number ends the click without playing. The
                        // URL lookup may return null, and that null goes into the request as it
                        // is.
                        val url = viewModel.fetchStreamUrl(content.seriesId, episode.id.toIntOrNull() ?: return@launch)
                        // With no saved progress, the episode starts at 0 and the resume flag is
                        // off.
                        val start = progress?.positionMs ?: 0L
                        onPlay(PlayRequest(episodeContent(content, episode, url), start, start > 0L))
                    }
                }.padding(8.dp)) {
                    // Only the episode whose id matches seasonKey gets the continue mark.
                    val mark = if (episode.id == state.seasonKey) "  ▶ Continuar" else ""
                    Text("${episode.episodeNum}. ${episode.title}$mark", color = Color.White)
                    // The bar needs a positive duration to give a meaningful fraction; 30 minutes
                    // into a 45-minute episode fills two thirds.
                    if (progress != null && progress.durationMs > 0) {
                        LinearProgressIndicator({ progress.positionMs.toFloat() / progress.durationMs }, Modifier.fillMaxWidth())
                    }
                }
            }
        }
    }
}
