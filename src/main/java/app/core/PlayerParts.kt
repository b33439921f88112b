/*
 * Compose pieces for the player screens: resize modes for the video surface, full-screen loading
 * and locked placeholders, dialogs for picking tracks or searching channels, and the live OSD
 * overlay. The composables keep no state of their own. What they show comes from their arguments
 * (OsdUiState, PlayableContent, the ExoPlayer's current tracks), and each action goes back through
 * a callback, so the caller owns and updates the state.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout

/** How the picture fills the screen: [key] is kept in the player's preferences, [name] is shown. */
data class ResizeMode(val key: String, val name: String, val mode: Int) {
    /**
     * Each mode pairs a stored key, a shown label and the AspectRatioFrameLayout constant it
     * applies; all lists them in the order FIT, FILL, ZOOM.
     */
    companion object {
        val FIT = ResizeMode("fit", "Ajustar", AspectRatioFrameLayout.RESIZE_MODE_FIT)
        val FILL = ResizeMode("fill", "Preencher", AspectRatioFrameLayout.RESIZE_MODE_FILL)
        val ZOOM = ResizeMode("zoom", "Zoom", AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
        val all = listOf(FIT, FILL, ZOOM)
    }
}

/**
 * Shared back arrow; the caller supplies alignment and padding through modifier.
 */
@Composable
private fun BackButton(onBack: () -> Unit, modifier: Modifier) {
    IconButton(onClick = onBack, modifier = modifier) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar", tint = Color.White)
    }
}

/** The player while its content loads: the title and a spinner. */
@Composable
fun LoadingContent(content: PlayableContent, onBack: () -> Unit) {
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        BackButton(onBack, Modifier.align(Alignment.TopStart).padding(16.dp))
        Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator(color = Color.White)
            Text("Carregando ${content.title}...", color = Color.White, modifier = Modifier.padding(top = 16.dp))
        }
    }
}

/** The player in front of content the parental lock keeps: unlock or go back. */
@Composable
fun LockedContent(content: PlayableContent, onUnlock: () -> Unit, onBack: () -> Unit) {
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        BackButton(onBack, Modifier.align(Alignment.TopStart).padding(16.dp))
        Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(content.title, color = Color.White, fontSize = 20.sp)
            Text("Conteúdo bloqueado", color = Color.White, modifier = Modifier.padding(vertical = 16.dp))
            Button(onClick = onUnlock) { Text("Desbloquear") }
        }
    }
}

/** The player's audio and subtitle tracks; picking one makes the player use it. */
@Composable
fun TrackSelectionDialog(player: ExoPlayer, onDismiss: () -> Unit) {
    // Only audio and text groups are listed, so the dialog never touches video tracks.
    val groups = player.currentTracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO || it.type == C.TRACK_TYPE_TEXT }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Fechar") } },
        text = {
            LazyColumn {
                // Each group is flattened into one row per track as (group, index) pairs; a group
                // of 3 tracks gives indices 0, 1 and 2.
                items(groups.flatMap { group -> (0 until group.length).map { group to it } }) { (group, index) ->
                    val format = group.getTrackFormat(index)
                    val kind = if (group.type == C.TRACK_TYPE_AUDIO) "Áudio" else "Legenda"
                    // The label falls back from the format's label, to its language, to its
                    // 1-based position, so an unlabelled second track shows as "2". A selected
                    // track gets a check mark.
                    Text(
                        "$kind: ${format.label ?: format.language ?: (index + 1).toString()}" + if (group.isTrackSelected(index)) " ✓" else "",
                        modifier = Modifier.fillMaxWidth().clickable {
                            // The type is re-enabled in case it had been switched off.
                            // setOverrideForType replaces any earlier override of that type, then
                            // the dialog closes.
                            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                                .setTrackTypeDisabled(group.type, false)
                                .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, index))
                                .build()
                            onDismiss()
                        }.padding(12.dp),
                    )
                }
            }
        },
    )
}

/** The channel search: its query, changed as it is typed. */
@Composable
fun ChannelSearchDialog(query: String, onQueryChange: (String) -> Unit, onDismiss: () -> Unit) {
    // The dialog only reports typed text through onQueryChange; the caller holds the query and
    // passes it back as value. The hint, example and button come from prebuilt composable lambdas
    // invoked with the current composer and no changed flags.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Fechar") } },
        text = {
            OutlinedTextField(
                value = query,
                onValueChange = onQueryChange,
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { ComposableLambda2.liveTvChannelSearchHint.invoke(currentComposer, 0) },
                supportingText = { ComposableLambda2.liveTvExampleHint.invoke(currentComposer, 0) },
                trailingIcon = { ComposableLambda2.liveTvSearchButton.invoke(currentComposer, 0) },
            )
        },
    )
}

/**
 * The live player's OSD: the typed channel number, and while visible the channel list of one
 * category (or the search's matches), with the programme panel when asked for.
 */
@Composable
fun OsdOverlay(
    state: OsdUiState,
    onChannelSelected: (Channel) -> Unit,
    onCategorySelected: (OsdGroup) -> Unit,
    onHide: () -> Unit,
    onToggleFavorite: () -> Unit,
    onShowEpg: () -> Unit,
    onNextCategory: () -> Unit,
    onPreviousCategory: () -> Unit,
) {
    Box(Modifier.fillMaxSize()) {
        // The typed number shows whenever it is above zero, even while the list is hidden.
        if (state.channelNumber > 0) {
            Text(state.channelNumber.toString(), color = Color.White, fontSize = 48.sp, modifier = Modifier.align(Alignment.TopEnd).padding(24.dp))
        }
        // Returning from the Box lambda skips the whole panel while the OSD is hidden.
        if (!state.isVisible) return@Box
        Column(
            Modifier.align(Alignment.CenterStart).fillMaxHeight().width(320.dp).background(Color.Black.copy(alpha = 0.8f)).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onPreviousCategory) { Text("<", color = Color.White) }
                val group = state.selectedGroup
                // During a search the header shows the query in quotes. Tapping the header reports
                // the shown category, and does nothing when no group matches selectedGroupKey.
                Text(
                    if (state.searchQuery.isNotBlank()) "\"${state.searchQuery}\"" else group?.name.orEmpty(),
                    color = Color.White,
                    modifier = Modifier.weight(1f).clickable { group?.let(onCategorySelected) },
                )
                TextButton(onClick = onNextCategory) { Text(">", color = Color.White) }
            }
            if (state.isEpgVisible) {
                // The programme panel here shows only the current channel's name.
                Text(state.channel?.name.orEmpty(), color = Color.White, fontSize = 18.sp)
            }
            LazyColumn(Modifier.weight(1f)) {
                // Rows are keyed by entry id, and Compose requires unique keys. During a search,
                // entries merges every group, so an id repeated across groups would clash.
                items(state.entries, key = { it.id }) { entry ->
                    val selected = entry.id == state.selectedEntryId
                    // The highlight follows selectedEntryId, not the tapped row; tapping only
                    // reports the channel.
                    Text(
                        entry.channel.name,
                        color = Color.White,
                        modifier = Modifier.fillMaxWidth()
                            .background(if (selected) MaterialTheme.colorScheme.primary else Color.Transparent, RoundedCornerShape(6.dp))
                            .clickable { onChannelSelected(entry.channel) }
                            .padding(10.dp),
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = onShowEpg) { Text("Programação", color = Color.White) }
                // The label flips with isFavorite; the toggle itself is left to the caller.
                TextButton(onClick = onToggleFavorite) { Text(if (state.isFavorite) "Remover favorito" else "Favoritar", color = Color.White) }
                TextButton(onClick = onHide) { Text("Fechar", color = Color.White) }
            }
        }
    }
}
