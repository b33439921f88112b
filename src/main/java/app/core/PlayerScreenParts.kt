package app.core

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout

/** The player's picture modes; [key] is what cb_player_prefs stores. */
enum class ResizeMode(val key: String, val mode: Int) {
    FIT("fit", AspectRatioFrameLayout.RESIZE_MODE_FIT),
    FILL("fill", AspectRatioFrameLayout.RESIZE_MODE_FILL),
    ZOOM("zoom", AspectRatioFrameLayout.RESIZE_MODE_ZOOM);

    companion object {
        val all: List<ResizeMode> = entries
    }
}

/** The episode a playable item comes from (its source). */
typealias EpisodeInfo = app.Episode

@Composable
fun LoadingContent(content: PlayableContent, onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    Box(modifier = Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
            CircularProgressIndicator(color = Color.White)
            Text(content.title, color = Color.White, fontSize = 18.sp)
        }
    }
}

@Composable
fun LockedContent(content: PlayableContent, onUnlock: () -> Unit, onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    Box(modifier = Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(content.title, color = Color.White, fontSize = 20.sp)
            Text("Conteúdo bloqueado", color = Color.White)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Button(onClick = onUnlock) { Text("Desbloquear") }
                Button(onClick = onBack) { Text("Voltar") }
            }
        }
    }
}

/** The audio and subtitle tracks of the item playing; picking one selects it on [player]. */
@Composable
fun TrackSelectionDialog(player: ExoPlayer, onDismiss: () -> Unit) {
    val select: (Int, TrackSelectionOverride?) -> Unit = { type, override ->
        val builder = player.trackSelectionParameters.buildUpon().setTrackTypeDisabled(type, override == null)
        player.trackSelectionParameters = (if (override != null) builder.setOverrideForType(override) else builder).build()
        onDismiss()
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Fechar") } },
        title = { Text("Áudio e legendas") },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                for (type in listOf(C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT)) {
                    Text(if (type == C.TRACK_TYPE_AUDIO) "Áudio" else "Legendas", fontSize = 16.sp)
                    if (type == C.TRACK_TYPE_TEXT) {
                        TextButton(onClick = { select(type, null) }) { Text("Desativadas") }
                    }
                    for (group in player.currentTracks.groups.filter { it.type == type }) {
                        for (index in 0 until group.length) {
                            val format = group.getTrackFormat(index)
                            TextButton(onClick = { select(type, TrackSelectionOverride(group.mediaTrackGroup, index)) }) {
                                Text((if (group.isTrackSelected(index)) "✓ " else "") + (format.label ?: format.language ?: "Faixa ${index + 1}"))
                            }
                        }
                    }
                }
            }
        }
    )
}
