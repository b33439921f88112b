/*
 * Shows one title's details and turns a button press into a play request through a handshake with
 * ContentDetailsViewModel. A button makes the view model put a target in its state, and an effect
 * keyed on that request hands the target to onPlay and then clears it. A new content makes the
 * view model reset and reload the resume point, and for a series it also reloads the episodes.
 */
package com.torbevio.cbplayer.feature.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.core.CatalogBackground
import app.core.ItemCallback
import app.core.PlayerState
import app.core.ViewModelFactories
import coil.compose.AsyncImage
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.feature.favorites.FavoriteButton

/** "1:02:03" or "2:03". */
fun formatPosition(ms: Long): String {
    // Integer division drops the milliseconds, so 59999 reads 0:59. For 3723000: s = 3723, hours
    // are 3723 / 3600 = 1, minutes are 3723 / 60 % 60 = 2 and seconds are 3723 % 60 = 3, giving
    // 1:02:03.
    val s = ms / 1000
    return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
}

/**
 * The details of [content]: poster, title, year, rating and overview; a movie plays from the start
 * or from where it was left, a series opens its episodes. [onPlay] is handed the play request.
 */
@Composable
fun ContentDetailsScreen(
    content: PlayerState,
    onBack: () -> Unit,
    onPlay: ItemCallback,
    viewModel: ContentDetailsViewModel = viewModel(factory = ViewModelFactories.createFactory(null, currentComposer))
) {
    val state by viewModel.uiState.collectAsState()
    LaunchedEffect(content) { viewModel.onContentSelected(content) }
    // clearRequest sets requested back to false, so the same target reaches onPlay once and not on
    // every recomposition.
    LaunchedEffect(state.requested, state.target) {
        val target = state.target
        if (state.requested && target != null) {
            onPlay.invoke(target)
            viewModel.clearRequest()
        }
    }
    val imageLoader = (LocalContext.current.applicationContext as CBPlayerApp).component.panelImageLoader
    Row(Modifier.fillMaxSize().background(CatalogBackground).padding(16.dp)) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Voltar", tint = Color.White) }
        AsyncImage(content.posterUrl, content.title, imageLoader, Modifier.weight(0.3f))
        Column(Modifier.weight(0.7f).padding(horizontal = 16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(content.title, color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
            // A missing year or rating is left out, and so is a rating of 0 or less. A rating of
            // 7.46 shows as ★ 7.5, using the decimal separator of the device locale.
            val facts = listOfNotNull(content.releaseYear?.toString(), content.rating?.takeIf { it > 0 }?.let { "★ %.1f".format(it) })
            if (facts.isNotEmpty()) Text(facts.joinToString("  "), color = Color.LightGray)
            content.overview?.let { Text(it, color = Color.White) }
            FavoriteButton(content)
            // For a series, the button's target is the content itself, and the list below shows
            // the view model's episode list.
            if (content.mediaType == "tv") {
                Button(onClick = { viewModel.play(false) }) { Text("Episódios") }
                state.episodes.forEach { Text("${it.episodeNum}. ${it.title}", color = Color.LightGray) }
            } else Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The resume button appears only for a saved position above 0; the view model
                // leaves 0 for finished or never-watched movies.
                if (state.resumePositionMs > 0) {
                    Button(onClick = { viewModel.play(true) }) { Text("Continuar de " + formatPosition(state.resumePositionMs)) }
                }
                Button(onClick = { viewModel.play(false) }) { Text("Assistir") }
            }
        }
    }
}
