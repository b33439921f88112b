/*
 * Builds the Compose playback screens around a Media3 ExoPlayer: one for live channels and one for
 * on-demand items, each driven by state flows collected from view models. Both screens start
 * playback from launched effects, pause and resume it with the activity lifecycle, and keep the
 * screen on while they are shown. Each picks a single main view from its state, such as loading,
 * locked, error, unavailable or playing, and draws overlays on top of it. Both hand the player to
 * VideoPlayerContent, which hosts a PlayerView through AndroidView and stores a resize mode for
 * each content type in shared preferences. For live content it also turns remote keys into channel
 * steps, typed channel numbers and a self-hiding overlay, while small helpers cycle resize modes,
 * tint the controller buttons and format times.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerView
import androidx.media3.ui.R
import coil.compose.AsyncImage
import com.torbevio.cbplayer.feature.player.PlayerViewModel
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel
import com.torbevio.cbplayer.feature.player.osd.OsdViewModel
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.graphics.Color as ComposeColor

/**
 * Live channel screen. The view model chooses the channel and owns the player, and the OSD view
 * model handles guide data, the channel list, search and keys. The screen is only a view of those
 * two state flows plus a few effects that keep them in step with the channel being shown.
 */
@Composable
fun LivePlayerScreen(
  channel: Channel,
  onBack: () -> Unit,
  viewModel: LivePlayerViewModel,
  osdViewModel: OsdViewModel,
) {
  // Both flows are collected as Compose state, so any change to either one recomposes the whole
  // screen.
  val uiState by viewModel.uiState.collectAsState()
  val osdState by osdViewModel.uiState.collectAsState()
  val context = LocalContext.current
  val coroutineScope = rememberCoroutineScope()
  // Once the view model reports a channel, that channel wins over the argument. After stepping or
  // a typed number, the screen therefore shows the view model's channel while the argument still
  // holds the one first opened.
  val currentChannel = uiState.channel ?: channel
  val currentId = currentChannel.streamId
  // Remembered per onBack, so the same lambda instance is passed down until the caller supplies a
  // new callback.
  val handleBack: () -> Unit = remember(onBack) { { onBack() } }
  // Rebuilt only when the channel or the current programme's image or description change. The
  // channel's fields are wrapped in a LiveStream, which becomes the content's source.
  val content = remember(currentChannel, uiState.programImage, uiState.programDescription) {
    val stream = LiveStream(
      currentChannel.name,
      currentChannel.streamId,
      currentChannel.logo,
      currentChannel.categoryId,
      currentChannel.epgChannelId,
      currentChannel.number,
      currentChannel.directSource,
      currentChannel.archiveDays,
    )
    // A live item has no length, so duration is 0.0. The channel name serves as both name and
    // title, the logo is the poster, and the programme image is the backdrop.
    PlayableContent(
      id = currentChannel.streamId,
      name = currentChannel.name,
      title = currentChannel.name,
      description = uiState.programDescription,
      posterUrl = currentChannel.logo,
      backdropUrl = uiState.programImage,
      rating = null,
      duration = 0.0,
      type = "live",
      source = stream,
    )
  }
  // Keyed on the argument's stream id, not on currentId. Channels changed inside the view model do
  // not re-run this; only a new channel argument restarts playback.
  LaunchedEffect(channel.streamId) { viewModel.playChannel(channel) }
  // The guide is loaded again whenever the channel, its EPG id, or either OSD visibility flag
  // changes. For example, opening the OSD or its guide panel triggers a fresh load for the channel
  // now playing.
  LaunchedEffect(currentId, currentChannel.epgChannelId, osdState.isVisible, osdState.isEpgVisible) {
    osdViewModel.loadEpg(currentChannel)
  }
  // Runs on first composition and again each time the view model moves to a channel with a
  // different stream id.
  LaunchedEffect(currentId) { osdViewModel.onChannelChanged(currentChannel) }
  val backAction: () -> Unit = remember(handleBack) { { handleBack() } }
  // For live content, VideoPlayerContent turns its own BackHandler off, so system back on this
  // screen is handled here.
  BackHandler(onBack = backAction)
  // The keep-screen-on flag is added on entry and cleared when the screen leaves composition. If
  // the context is not an Activity, both steps do nothing.
  DisposableEffect(Unit) {
    (context as? Activity)?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    onDispose { (context as? Activity)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
  }
  val lifecycleOwner = LocalLifecycleOwner.current
  // Keyed on the lifecycle owner, so the observer is moved if the owner changes. The pause and
  // resume calls run in the composition's coroutine scope, which is cancelled once the screen is
  // gone.
  DisposableEffect(lifecycleOwner) {
    val observer = LifecycleEventObserver { _, event ->
      when (event) {
        Lifecycle.Event.ON_PAUSE -> coroutineScope.launch { viewModel.pause() }
        Lifecycle.Event.ON_RESUME -> coroutineScope.launch { viewModel.resume() }
        else -> {}
      }
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
  }
  // A preview key handler on the root sees each key before its children do. When the OSD view
  // model returns true, the key is consumed and never reaches VideoPlayerContent's own key
  // handlers.
  Box(
    modifier = Modifier
      .fillMaxSize()
      .background(ComposeColor.Black)
      .onPreviewKeyEvent { osdViewModel.onKeyEvent(it) }
  ) {
    val player = uiState.player
    // Loading takes priority over the player. If the screen is not loading and has no player,
    // nothing is drawn beneath the overlays.
    if (uiState.isLoading) {
      LoadingContent(content, handleBack)
    } else if (player != null) {
      // For a live stream, reaching the ended state is treated as a dropped connection, so
      // completion asks the view model to reconnect.
      VideoPlayerContent(
        player = player,
        content = content,
        onBack = handleBack,
        isLive = true,
        isBuffering = uiState.isBuffering,
        onCompleted = { viewModel.reconnect() },
        onChannelStep = { viewModel.stepChannel(it) },
        onChannelNumberEntered = { viewModel.playChannelNumber(it) },
        osdViewModel = osdViewModel,
        liveViewModel = viewModel,
      )
    }
    if (uiState.isReconnecting) {
      // The limit shown is 10 during an extended retry and 3 otherwise, so the second attempt in
      // normal mode reads "(2/3)".
      ReconnectingIndicator(uiState.reconnectAttempt, if (uiState.isExtendedRetry) 10 else 3)
    }
    // The unavailable image needs both flags. An error without the unavailable flag leaves
    // whatever is beneath it in place.
    if (uiState.isUnavailable && uiState.error != null) {
      LiveContentUnavailable(handleBack)
    }
    // The OSD lambdas are positional. Their order must match OsdOverlay's parameters: play, select
    // category, hide, favorite, guide, next category, previous category.
    if (uiState.player != null) {
      OsdOverlay(
        osdState,
        { viewModel.playChannel(it) },
        { osdViewModel.selectCategory(it) },
        { osdViewModel.hide() },
        { osdViewModel.toggleFavorite() },
        { osdViewModel.showEpg() },
        { osdViewModel.nextCategory() },
        { osdViewModel.previousCategory() },
      )
    }
    // The search dialog depends only on OSD state, so it can appear even while no player exists.
    if (osdState.isSearchVisible) {
      ChannelSearchDialog(
        osdState.searchQuery,
        { osdViewModel.updateSearch(it) },
        { osdViewModel.closeSearch() },
      )
    }
  }
}

/**
 * Draws the live overlay, with back, title and an optional quality badge at the top and a row of
 * action buttons at the bottom, fading in and out with visible. The caller owns every focus
 * requester, so it can move focus into the overlay; this function only stores which button is
 * focused for highlighting.
 */
@Composable
fun LiveContentOverlay(
  content: PlayableContent,
  visible: Boolean,
  resizeMode: ResizeMode,
  showResizeLabel: Boolean,
  quality: String?,
  isFavorite: Boolean,
  onBack: () -> Unit,
  onResize: () -> Unit,
  onChannelNumberEntered: (Int) -> Unit,
  onToggleFavorite: () -> Unit,
  onClearChannelNumber: () -> Unit,
  onOpenChannelList: () -> Unit,
  onShowPlayerControls: () -> Unit,
  backFocus: FocusRequester,
  channelsFocus: FocusRequester,
  infoFocus: FocusRequester,
  controlsFocus: FocusRequester,
  resizeFocus: FocusRequester,
  favoriteFocus: FocusRequester,
  numberFocus: FocusRequester,
  channelNumber: Int = 0,
) {
  // A typed channel number is taken 2 s after its last digit.
  LaunchedEffect(channelNumber) {
    // Because the effect is keyed on the number, each new digit cancels the pending wait and
    // starts over. Typing 1 and then 2 within two seconds commits 12 only once. Zero, the cleared
    // state, never commits, and the effect sits outside AnimatedVisibility, so it runs even while
    // the overlay is hidden.
    if (channelNumber > 0) {
      delay(2000)
      onChannelNumberEntered(channelNumber)
    }
  }
  // One flag per button, written by its focus listener and read to pick the highlight colour.
  val backFocused = remember { mutableStateOf(false) }
  val channelsFocused = remember { mutableStateOf(false) }
  val infoFocused = remember { mutableStateOf(false) }
  val controlsFocused = remember { mutableStateOf(false) }
  val resizeFocused = remember { mutableStateOf(false) }
  val favoriteFocused = remember { mutableStateOf(false) }
  val numberFocused = remember { mutableStateOf(false) }
  AnimatedVisibility(
    visible = visible,
    enter = fadeIn(),
    exit = fadeOut(),
  ) {
    Box(modifier = Modifier.fillMaxSize()) {
      Row(
        modifier = Modifier
          .align(Alignment.TopStart)
          .fillMaxWidth()
          .padding(24.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // The back button calls onBack directly. Unlike the Back key handled by the caller, it
        // does not close the overlay first.
        OverlayButton("Voltar", backFocus, backFocused, onBack)
        Text(content.title, color = ComposeColor.White, fontSize = 20.sp)
        // The quality badge can take focus through infoFocus but has no click action. It exists
        // only when the caller found a quality tag in the title.
        if (quality != null) {
          Box(
            modifier = Modifier
              .focusRequester(infoFocus)
              .onFocusChanged { infoFocused.value = it.isFocused }
              .focusable()
              .background(
                if (infoFocused.value) MaterialTheme.colorScheme.primary else ComposeColor.Black.copy(alpha = 0.5f),
                RoundedCornerShape(4.dp),
              )
          ) {
            Text(
              quality,
              color = ComposeColor.White,
              fontSize = 12.sp,
              modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            )
          }
        }
      }
      Row(
        modifier = Modifier
          .align(Alignment.BottomStart)
          .fillMaxWidth()
          .padding(24.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        OverlayButton("Canais", channelsFocus, channelsFocused, onOpenChannelList)
        OverlayButton("Controles", controlsFocus, controlsFocused, onShowPlayerControls)
        // Right after a resize the button shows the mode's name; once the caller clears
        // showResizeLabel, it shows the fixed label again.
        OverlayButton(if (showResizeLabel) resizeMode.name else "Tela", resizeFocus, resizeFocused, onResize)
        // The label follows isFavorite, which the caller reads from the live view model, or false
        // when there is none.
        OverlayButton(if (isFavorite) "Remover favorito" else "Favoritar", favoriteFocus, favoriteFocused, onToggleFavorite)
        // Resets the typed channel number without committing it.
        OverlayButton("Limpar", numberFocus, numberFocused, onClearChannelNumber)
      }
    }
  }
}

/**
 * A clickable rounded Surface used for every overlay button. It writes its focus into the caller's
 * state and reads it back to switch between the primary colour and a half-transparent black.
 */
@Composable
private fun OverlayButton(
  label: String,
  focusRequester: FocusRequester,
  focused: MutableState<Boolean>,
  onClick: () -> Unit,
) {
  Surface(
    onClick = onClick,
    modifier = Modifier
      .focusRequester(focusRequester)
      .onFocusChanged { focused.value = it.isFocused },
    shape = RoundedCornerShape(8.dp),
    color = if (focused.value) MaterialTheme.colorScheme.primary else ComposeColor.Black.copy(alpha = 0.5f),
  ) {
    Text(
      label,
      color = ComposeColor.White,
      modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
    )
  }
}

/**
 * On-demand and live item screen using default-scoped view models. It makes one player on first
 * composition, plays content into it, and shows the locked, loading, error or playing view, with
 * notice, resume and next-episode prompts stacked above.
 */
@Composable
fun PlayerScreen(
  content: PlayableContent,
  startPosition: Long,
  resume: Boolean,
  onBack: () -> Unit,
  onSecurityBlocked: () -> Unit,
  viewModel: PlayerViewModel = viewModel(),
  osdViewModel: OsdViewModel = viewModel(),
) {
  val uiState by viewModel.uiState.collectAsState()
  val osdState by osdViewModel.uiState.collectAsState()
  // When the view model raises the security block flag, the caller's callback is invoked. It runs
  // again only if the flag changes.
  val securityBlocked by viewModel.securityBlocked.collectAsState()
  val context = LocalContext.current
  // The view model's content replaces the argument once set, for example after next, previous or a
  // channel change.
  val current = uiState.content ?: content
  // Not remembered, so a new lambda is made on every recomposition. It stops the view model before
  // handing control back to the caller.
  val handleBack: () -> Unit = {
    viewModel.stop()
    onBack()
  }
  LaunchedEffect(securityBlocked) {
    if (securityBlocked) onSecurityBlocked()
  }
  // Both effects inform the OSD only for live content. This one follows the argument; the next
  // follows whatever the view model is now playing, by id.
  LaunchedEffect(content, uiState.isLive) {
    if (uiState.isLive) osdViewModel.onContentChanged(content)
  }
  LaunchedEffect(current.id, uiState.isLive) {
    if (uiState.isLive) osdViewModel.onContentChanged(current)
  }
  // The keep-screen-on window flag is held for as long as this screen is composed.
  DisposableEffect(Unit) {
    (context as? Activity)?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    onDispose { (context as? Activity)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
  }
  // Hides the status and navigation bars for full-screen playback, and shows them again on leaving.
  DisposableEffect(Unit) {
    (context as? Activity)?.window?.let { window ->
      WindowCompat.getInsetsController(window, window.decorView)
        .hide(WindowInsetsCompat.Type.systemBars())
    }
    // Shows the system bars again when the screen leaves composition.
    onDispose {
      (context as? Activity)?.window?.let { window ->
        WindowCompat.getInsetsController(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
      }
    }
  }
  // The player instance is created synchronously on first composition.
  val player = remember {
    // Has no remember key, so the same player is kept for the screen's life. The live flag comes
    // from the argument's type, so a later change of content reuses this player.
    runBlocking { viewModel.getPlayer(content.type == "live") }
  }
  // Playback restarts whenever the id, type, start position or resume flag of the argument
  // changes, always into the player made above.
  LaunchedEffect(content.id, content.type, startPosition, resume) {
    viewModel.play(player, content, startPosition, resume)
  }
  DisposableEffect(Unit) {
    // Gives the view model a chance to react when the screen leaves composition, after the other
    // effects' own dispose steps.
    onDispose { viewModel.onScreenDisposed() }
  }
  val lifecycleOwner = LocalLifecycleOwner.current
  val coroutineScope = rememberCoroutineScope()
  DisposableEffect(lifecycleOwner) {
    val observer = LifecycleEventObserver { _, event ->
      when (event) {
        Lifecycle.Event.ON_PAUSE -> coroutineScope.launch { viewModel.pause() }
        Lifecycle.Event.ON_RESUME -> coroutineScope.launch { viewModel.resume() }
        else -> {}
      }
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
  }
  // OSD key routing is attached only while the view model reports live playback.
  val keyModifier = if (uiState.isLive) {
    Modifier.onPreviewKeyEvent { osdViewModel.onKeyEvent(it) }
  } else {
    Modifier
  }
  Box(
    modifier = Modifier
      .fillMaxSize()
      .background(ComposeColor.Black)
      .then(keyModifier)
  ) {
    val error = uiState.error
    val activePlayer = uiState.player
    // Exactly one main view is chosen, in this order: locked, loading, error, player. A locked
    // item with an error still shows the lock screen first.
    if (uiState.isLocked) {
      LockedContent(current, { viewModel.unlock() }, handleBack)
    } else if (uiState.isLoading) {
      LoadingContent(current, handleBack)
    } else if (error != null) {
      // A live error shows the unavailable image without a retry; an on-demand error offers one.
      if (uiState.isLive) {
        LiveContentUnavailable(handleBack)
      } else {
        // Retry passes the original start position and resume flag again, not the player's current
        // position.
        ErrorContent(
          current,
          error,
          handleBack,
          { viewModel.retry(current, startPosition, resume) },
          uiState.errorDetail,
          uiState.errorCode,
        )
      }
    } else if (activePlayer != null) {
      // Next and previous come from the controller's buttons, and onCompleted is invoked when the
      // player reaches its ended state.
      VideoPlayerContent(
        player = activePlayer,
        content = current,
        onBack = handleBack,
        isLive = uiState.isLive,
        isBuffering = uiState.isBuffering,
        onCompleted = { viewModel.onPlaybackEnded() },
        onNext = { viewModel.playNext() },
        onPrevious = { viewModel.playPrevious() },
        onChannelStep = { viewModel.stepChannel(it) },
        osdViewModel = osdViewModel,
      )
    }
    // As on the live screen, the OSD is drawn only during live playback with a player.
    if (uiState.isLive && uiState.player != null) {
      OsdOverlay(
        osdState,
        { viewModel.playChannel(it) },
        { osdViewModel.selectCategory(it) },
        { osdViewModel.hide() },
        { osdViewModel.toggleFavorite() },
        { osdViewModel.showEpg() },
        { osdViewModel.nextCategory() },
        { osdViewModel.previousCategory() },
      )
    }
    if (osdState.isSearchVisible) {
      ChannelSearchDialog(
        osdState.searchQuery,
        { osdViewModel.updateSearch(it) },
        { osdViewModel.closeSearch() },
      )
    }
    val notice = uiState.notice
    // The notice card stays at the bottom end for as long as the view model holds a notice. Fechar
    // asks the view model to dismiss it.
    if (notice != null) {
      Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomEnd,
      ) {
        AnimatedVisibility(
          visible = true,
          enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
          exit = slideOutVertically(targetOffsetY = { it }) + fadeOut(),
        ) {
          Card(
            modifier = Modifier.padding(24.dp),
            shape = RoundedCornerShape(12.dp),
          ) {
            Row(
              modifier = Modifier.padding(16.dp),
              horizontalArrangement = Arrangement.spacedBy(12.dp),
              verticalAlignment = Alignment.CenterVertically,
            ) {
              Text(notice.message)
              Button(onClick = { viewModel.dismissNotice() }) { Text("Fechar") }
            }
          }
        }
      }
    }
    val resumePrompt = uiState.resumePrompt
    if (resumePrompt != null) {
      // The resume prompt gets the saved position for its label, plus actions to continue from it
      // or replay from the start.
      ResumePromptCard(resumePrompt.positionMs, { viewModel.resumeFromSavedPosition() }, { viewModel.replayCurrent() })
    }
    val nextEpisode = uiState.nextEpisode
    // The next-episode overlay covers the screen for as long as the view model offers a next
    // episode.
    if (nextEpisode != null) {
      val nextId = nextEpisode.id
      // The title is taken from the argument, not from current; the label from the next episode.
      val episode = content.source as? EpisodeInfo
      // Strips an episode suffix from the title, with or without an episode name. For example,
      // "Show - S01E02: Pilot" and "Show - S01E02" both become "Show". Titles of content whose
      // source is not an EpisodeInfo are left as they are.
      val title = remember(content.title, episode) {
        if (episode != null) {
          val withoutSuffix = Pattern.compile("\\s*-\\s*S\\d{1,2}E\\d{1,4}:.*$", 66)
            .matcher(content.title)
            .replaceAll("")
          Pattern.compile("\\s*-\\s*S\\d{1,2}E\\d{1,4}\\s*$", 66)
            .matcher(withoutSuffix)
            .replaceAll("")
            .trim()
        } else {
          content.title
        }
      }
      // Built from the next episode's numbers and zero-padded to two digits, so season 1, episode
      // 3 gives "S01E03". It exists only when the current source is an EpisodeInfo.
      val episodeLabel: String? = remember(episode, nextEpisode.episode) {
        if (episode != null) {
          "S" + nextEpisode.episode.season.toString().padStart(2, '0') + "E" + nextEpisode.episode.episode.toString().padStart(2, '0')
        } else {
          null
        }
      }
      val playNowFocus = remember { FocusRequester() }
      val cancelFocus = remember { FocusRequester() }
      // Puts focus on the play-now button once, on entry. runCatching ignores the failure if the
      // button is not yet attached.
      LaunchedEffect(Unit) {
        runCatching { playNowFocus.requestFocus() }
      }
      // Reset to 10 whenever a different next episode is offered. The loop lowers the shown number
      // once a second and stops at zero.
      val countdown = remember(nextId) { mutableStateOf(10) }
      LaunchedEffect(nextId) {
        while (countdown.value > 0) {
          delay(1000)
          countdown.value = countdown.value - 1
        }
      }
      // A dim scrim whose click handler does nothing and shows no ripple. It takes taps so they do
      // not reach the player beneath.
      val interactionSource = remember { MutableInteractionSource() }
      Box(
        modifier = Modifier
          .fillMaxSize()
          .background(ComposeColor.Black.copy(alpha = 0.65f))
          .clickable(interactionSource = interactionSource, indication = null) {}
      )
      Box(
        modifier = Modifier
          .fillMaxSize()
          .padding(horizontal = 24.dp),
        contentAlignment = Alignment.Center,
      ) {
        Surface(
          modifier = Modifier.fillMaxWidth(),
          shape = RoundedCornerShape(16.dp),
          color = AppColors.panel,
        ) {
          Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
          ) {
            Text("Próximo episódio", color = ComposeColor.White, fontSize = 14.sp)
            Text(title, color = ComposeColor.White, fontSize = 20.sp)
            if (episodeLabel != null) {
              Text(episodeLabel, color = ComposeColor.White, fontSize = 14.sp)
            }
            Text("Reproduzindo em ${countdown.value}s", color = ComposeColor.White, fontSize = 14.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
              // Both buttons only forward the choice to the view model; the view model decides
              // what happens to the overlay afterwards.
              Button(
                onClick = { viewModel.playNextEpisode(nextEpisode) },
                modifier = Modifier.focusRequester(playNowFocus),
              ) { Text("Assistir agora") }
              Button(
                onClick = { viewModel.cancelNextEpisode() },
                modifier = Modifier.focusRequester(cancelFocus),
              ) { Text("Cancelar") }
            }
          }
        }
      }
    }
  }
}

/**
 * Shows a spinner card near the bottom with the current and maximum attempt. The full-screen box
 * detects taps with an empty handler, so taps on the content beneath are not handled while the
 * card is shown.
 */
@Composable
fun ReconnectingIndicator(attempt: Int, maxAttempts: Int) {
  Box(
    modifier = Modifier
      .fillMaxSize()
      .pointerInput(Unit) { detectTapGestures { } }
  ) {
    Card(
      modifier = Modifier
        .align(Alignment.BottomCenter)
        .padding(bottom = 80.dp)
        .wrapContentSize(),
      shape = RoundedCornerShape(12.dp),
      colors = CardDefaults.cardColors(containerColor = ComposeColor.Black.copy(alpha = 0.8f)),
      elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
    ) {
      Row(
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        CircularProgressIndicator(
          modifier = Modifier.size(20.dp),
          color = ComposeColor.White,
          strokeWidth = 2.dp,
        )
        Text(
          "Reconectando... ($attempt/$maxAttempts)",
          color = ComposeColor.White,
          fontSize = 14.sp,
        )
      }
    }
  }
}

/**
 * Hosts the PlayerView and everything drawn over it. It keeps its UI flags in remembered state,
 * and for live content it adds key and click handling, channel number entry and an overlay with
 * timed hiding and focus moves. For other content it shows a top bar tied to the controller's
 * visibility and a track dialog.
 */
@Composable
fun VideoPlayerContent(
  player: ExoPlayer,
  content: PlayableContent,
  onBack: () -> Unit,
  isLive: Boolean,
  isBuffering: Boolean,
  onCompleted: () -> Unit,
  onNext: () -> Unit = {},
  onPrevious: () -> Unit = {},
  onChannelStep: (Int) -> Unit,
  onChannelNumberEntered: (Int) -> Unit = {},
  osdViewModel: OsdViewModel,
  liveViewModel: LivePlayerViewModel? = null,
) {
  val context = LocalContext.current
  val view = LocalView.current
  // controlsVisible drives the on-demand top bar. overlayVisible starts true for live content, so
  // the overlay shows on entry and then hides by timer.
  val controlsVisible = remember { mutableStateOf(true) }
  val overlayVisible = remember { mutableStateOf(isLive) }
  val showResizeLabel = remember { mutableStateOf(false) }
  val showTrackSelector = remember { mutableStateOf(false) }
  val type = content.type
  // Any type other than live or movie falls into the series key, so each of the three groups keeps
  // its own resize mode.
  val prefsKey =
    if (type == "live") {
      "resize_mode_live"
    } else if (type == "movie") {
      "resize_mode_movie"
    } else {
      "resize_mode_series"
    }
  // Read once per key. A missing preference gives "fill", and a stored key that matches no mode
  // falls back to FILL.
  val savedMode = remember(prefsKey) {
    val prefs: SharedPreferences =
      context.getSharedPreferences("cb_player_prefs", Context.MODE_PRIVATE)
    val key = prefs.getString(prefsKey, "fill") ?: "fill"
    ResizeMode.all.firstOrNull { it.key == key } ?: ResizeMode.FILL
  }
  // Remembered with no key, so only cycling changes it after the first composition.
  val resizeMode = remember { mutableStateOf(savedMode) }
  val playerView = remember { mutableStateOf<PlayerView?>(null) }
  // Digits typed while the overlay is hidden are built up here, and the value is passed to the
  // overlay, which commits it.
  val channelNumberInput = remember { mutableStateOf(0) }
  val controllerVisible = remember { mutableStateOf(false) }
  // A one-shot request, set by Enter or Center and cleared by the focus effect once it has run.
  val requestOverlayFocus = remember { mutableStateOf(false) }
  // Set only on a hidden-to-visible change of the live overlay, so the initial focus move runs
  // once per opening.
  val overlayOpened = remember { mutableStateOf(false) }
  // Holds the overlay's previous visibility, so the opening effect can tell a change from a
  // repeat.
  val wasOverlayVisible = remember { mutableStateOf(readBoolean(overlayVisible)) }
  // Back closes layers from the top down: first the track dialog, then a fully visible controller,
  // and only then the screen.
  val handleBack: () -> Unit = remember(onBack) {
    {
      if (showTrackSelector.value) {
        showTrackSelector.value = false
      } else if (playerView.value?.isControllerFullyVisible == true) {
        playerView.value?.hideController()
        controlsVisible.value = false
      } else {
        onBack()
      }
    }
  }
  // Disabled for live content, where the Back key case below and the live screen's own handler
  // take over.
  BackHandler(enabled = !isLive, onBack = handleBack)
  val backFocus = remember { FocusRequester() }
  val channelsFocus = remember { FocusRequester() }
  val infoFocus = remember { FocusRequester() }
  val resizeFocus = remember { FocusRequester() }
  val favoriteFocus = remember { FocusRequester() }
  val numberFocus = remember { FocusRequester() }
  val overlayFocus = remember { FocusRequester() }
  val controlsFocus = remember { FocusRequester() }
  // Looks for a quality tag in the upper-cased title, checking full HD forms first, then HD, then
  // SD. A tag must not be followed by a letter: "Sports HD+" and "Canal HD2" give "HD", while
  // "Sports HDTV" gives no HD match.
  val quality: String? = remember(content.title) {
    val upper: String = content.title.uppercase(Locale.ROOT)
    if (Pattern.compile("\\bFHD(?:[^A-Z]|$)", 66)
        .matcher(upper)
        .find() ||
      Pattern.compile("\\bFULL\\s*HD(?:[^A-Z]|$)", 66)
        .matcher(upper)
        .find() ||
      Pattern.compile("\\bFULLHD(?:[^A-Z]|$)", 66)
        .matcher(upper)
        .find()
    ) {
      "FHD"
    } else if
      (
        Pattern.compile("\\bHD(?:[^A-Z]|$)", 66)
          .matcher(upper)
          .find()
      ) {
      "HD"
    } else if
      (
        Pattern.compile("\\bSD(?:[^A-Z]|$)", 66)
          .matcher(upper)
          .find()
      ) {
      "SD"
    } else {
      null
    }
  }
  // Runs after every successful recomposition, so the host view's keep-screen-on flag is set again
  // each time.
  SideEffect { view.keepScreenOn = true }
  // The mode name shows for two seconds after a resize and then reverts. A second cycle within
  // that time leaves the flag true, so the timer is not restarted.
  LaunchedEffect(showResizeLabel.value) {
    if (showResizeLabel.value) {
      delay(2000)
      showResizeLabel.value = false
    }
  }
  // Hides the live overlay after a period without interaction.
  LaunchedEffect(readBoolean(overlayVisible), isLive, readInt(channelNumberInput)) {
    // Also keyed on the typed number, so each digit restarts the five-second wait. If the overlay
    // closes sooner, the pending hide is cancelled.
    if (isLive && readBoolean(overlayVisible)) {
      delay(5000)
      writeBoolean(overlayVisible, false)
    }
  }
  LaunchedEffect(overlayVisible.value, isLive, playerView.value) {
    // Once the live overlay is hidden, the controller is hidden too and the hosting view takes
    // focus back, so the key handlers below keep receiving keys.
    if (isLive && !overlayVisible.value) {
      playerView.value?.hideController()
      view.requestFocus()
    }
  }
  LaunchedEffect(overlayVisible.value, isLive) {
    // The previous value is updated after the check, so only a hidden-to-visible change sets
    // overlayOpened.
    if (isLive && overlayVisible.value && !wasOverlayVisible.value) {
      overlayOpened.value = true
    }
    wasOverlayVisible.value = overlayVisible.value
  }
  LaunchedEffect(requestOverlayFocus.value, overlayVisible.value, isLive) {
    // After Enter or Center, focus goes to the back button if the overlay is showing, otherwise to
    // the overlay's container. The hosting view is then asked for focus, and the flag is cleared
    // so this happens once per press.
    if (isLive && requestOverlayFocus.value) {
      runCatching {
        if (overlayVisible.value) backFocus.requestFocus() else overlayFocus.requestFocus()
      }
      view.requestFocus()
      requestOverlayFocus.value = false
    }
  }
  LaunchedEffect(overlayOpened.value, overlayVisible.value, isLive, quality) {
    // The short delay lets the overlay's buttons attach before focus is requested. Focus goes to
    // the resize button when a quality badge exists, otherwise to favorite, and to the clear
    // button if the view still has no focus.
    if (isLive && overlayOpened.value && overlayVisible.value) {
      delay(100)
      runCatching {
        if (quality != null) resizeFocus.requestFocus() else favoriteFocus.requestFocus()
      }
      if (!view.hasFocus()) runCatching { numberFocus.requestFocus() }
      overlayOpened.value = false
    }
  }
  val interactionSource = remember { MutableInteractionSource() }
  val inputModifier = if (isLive) {
    Modifier
      .onPreviewKeyEvent { event ->
        if (event.type == KeyEventType.KeyDown && !overlayVisible.value) {
          // A key code minus the code of 0 gives 0 to 9 only for the number keys; any other key
          // falls outside the range and is passed on. Typing 1 then 2 gives 0*10+1=1, then
          // 1*10+2=12.
          val digit = event.nativeKeyEvent.keyCode - android.view.KeyEvent.KEYCODE_0
          if (digit in 0..9) {
            writeInt(readInt(channelNumberInput) * 10 + digit, channelNumberInput)
            osdViewModel.showChannelNumber(readInt(channelNumberInput))
            true
          } else {
            false
          }
        } else {
          false
        }
      }
      .clickable(interactionSource = interactionSource, indication = null) {
        overlayVisible.value = !overlayVisible.value
        controlsVisible.value = true
      }
      .onKeyEvent { event ->
        if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
        when (event.key) {
          Key.Back -> {
            if (overlayVisible.value) overlayVisible.value = false else onBack()
            true
          }
          Key.DirectionCenter, Key.Enter -> {
            overlayVisible.value = true
            requestOverlayFocus.value = true
            true
          }
          Key.DirectionUp -> {
            onChannelStep(1)
            true
          }
          Key.DirectionDown -> {
            onChannelStep(-1)
            true
          }
          else -> osdViewModel.onKeyEvent(event)
        }
      }
  } else {
    Modifier
  }
  // Live input handling is attached to the box that holds both the video and its overlays.
  Box(modifier = Modifier.fillMaxSize().then(inputModifier)) {
    AndroidView(
      factory = { ctx ->
        PlayerView(ctx).apply {
          // The factory runs once per view. The built-in controller is used only for on-demand
          // content, and live content relies on the Compose overlay.
          this.player = player
          useController = !isLive
          keepScreenOn = true
          tintControls(this)
          // The controller's visibility is copied into Compose state, which drives the on-demand
          // top bar.
          setControllerVisibilityListener(
            PlayerView.ControllerVisibilityListener { visibility ->
              controllerVisible.value = visibility == View.VISIBLE
            }
          )
          // These replace the click listeners of the controller's next, previous and settings
          // buttons. Any button the layout lacks is skipped.
          findViewById<View>(R.id.exo_next)?.setOnClickListener { onNext() }
          findViewById<View>(R.id.exo_prev)?.setOnClickListener { onPrevious() }
          findViewById<View>(R.id.exo_settings)?.setOnClickListener { showTrackSelector.value = true }
          // Registered on the player, not the view; onRelease removes it with the view. It keeps
          // the onCompleted captured when the view was built.
          tag = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
              if (playbackState == Player.STATE_ENDED) onCompleted()
            }
          }.also { player.addListener(it) }
          // Stored so the back handler, focus effects and overlay actions can show or hide the
          // controller later.
          playerView.value = this
        }
      },
      modifier = Modifier.fillMaxSize(),
      onRelease = { player.removeListener(it.tag as Player.Listener) },
      update = {
        it.player = player
        it.resizeMode = resizeMode.value.mode
      },
    )
    // A dim layer with a spinner, drawn over the video while the caller reports buffering.
    if (isBuffering) {
      Box(
        modifier = Modifier
          .fillMaxSize()
          .background(ComposeColor.Black.copy(alpha = 0.3f)),
        contentAlignment = Alignment.Center,
      ) {
        CircularProgressIndicator(
          modifier = Modifier.size(56.dp),
          color = ComposeColor.White,
          strokeWidth = 4.dp,
        )
      }
    }
    // Collected only when a live view model is passed. PlayerScreen passes none, so it never shows
    // the switching spinner and its favorite state stays false.
    val liveState = liveViewModel?.uiState?.collectAsState()?.value
    if (liveState != null && liveState.isSwitchingChannel) {
      Box(
        modifier = Modifier
          .fillMaxSize()
          .background(ComposeColor.Black.copy(alpha = 0.2f)),
        contentAlignment = Alignment.Center,
      ) {
        Column(
          verticalArrangement = Arrangement.spacedBy(8.dp),
          horizontalAlignment = Alignment.CenterHorizontally,
        ) {
          CircularProgressIndicator(
            modifier = Modifier.size(48.dp),
            color = ComposeColor.White,
            strokeWidth = 3.dp,
          )
          val pending = liveState.pendingChannel
          if (pending != null) {
            Text("Carregando ${pending.name}...", color = ComposeColor.White, fontSize = 14.sp)
          }
        }
      }
    }
    // The container is focusable and owns overlayFocus, so focus has somewhere to go inside the
    // live view even while the overlay is hidden.
    if (isLive) {
      Box(
        modifier = Modifier
          .fillMaxSize()
          .focusRequester(overlayFocus)
          .focusable(true)
      ) {
        // Commits the number and then resets the input to 0. That reset restarts the overlay's
        // delay effect with zero, which does nothing.
        val channelNumberAction: (Int) -> Unit = remember(onChannelNumberEntered) {
          { number ->
            onChannelNumberEntered(number)
            writeInt(0, channelNumberInput)
          }
        }
        // The overlay's actions reuse this function's state: resize writes the shared preference,
        // and showing controls clears any typed number first.
        LiveContentOverlay(
          content = content,
          visible = overlayVisible.value,
          resizeMode = resizeMode.value,
          showResizeLabel = showResizeLabel.value,
          quality = quality,
          isFavorite = liveState?.isFavorite ?: false,
          onBack = onBack,
          onResize = { cycleResizeMode(context, prefsKey, resizeMode, showResizeLabel) },
          onChannelNumberEntered = channelNumberAction,
          onToggleFavorite = { liveViewModel?.toggleFavorite() },
          onClearChannelNumber = { writeInt(0, channelNumberInput) },
          onOpenChannelList = { osdViewModel.openChannelList() },
          onShowPlayerControls = {
            writeInt(0, channelNumberInput)
            playerView.value?.showController()
          },
          backFocus = backFocus,
          channelsFocus = channelsFocus,
          infoFocus = infoFocus,
          controlsFocus = controlsFocus,
          resizeFocus = resizeFocus,
          favoriteFocus = favoriteFocus,
          numberFocus = numberFocus,
          channelNumber = channelNumberInput.value,
        )
      }
    } else {
      // On-demand title logic matches PlayerScreen's, but the label uses the current episode with
      // a "T" prefix, so season 2, episode 5 gives "T02E05".
      val episode = content.source as? EpisodeInfo
      val title = remember(content.title, episode) {
        if (episode != null) {
          val withoutSuffix = Pattern.compile("\\s*-\\s*S\\d{1,2}E\\d{1,4}:.*$", 66)
            .matcher(content.title)
            .replaceAll("")
          Pattern.compile("\\s*-\\s*S\\d{1,2}E\\d{1,4}\\s*$", 66)
            .matcher(withoutSuffix)
            .replaceAll("")
            .trim()
        } else {
          content.title
        }
      }
      val episodeLabel: String? = remember(episode) {
        if (episode != null) {
          "T" + episode.season.toString().padStart(2, '0') + "E" + episode.episode.toString().padStart(2, '0')
        } else {
          null
        }
      }
      val backButtonFocus = remember { FocusRequester() }
      val resizeButtonFocus = remember { FocusRequester() }
      val backButtonFocused = remember { mutableStateOf(false) }
      val resizeButtonFocused = remember { mutableStateOf(false) }
      // The top bar follows the controller. When the controller appears, the back button takes
      // focus; when it hides, the resize button gives up focus.
      LaunchedEffect(controllerVisible.value) {
        controlsVisible.value = controllerVisible.value
        if (controllerVisible.value) {
          runCatching { backButtonFocus.requestFocus() }
        } else {
          runCatching { resizeButtonFocus.freeFocus() }
        }
      }
      // The bar fades in and out over 200 ms each way.
      AnimatedVisibility(
        visible = controlsVisible.value,
        enter = fadeIn(animationSpec = tween(200)),
        exit = fadeOut(animationSpec = tween(200)),
      ) {
        Row(
          modifier = Modifier
            .fillMaxWidth()
            .background(ComposeColor.Black.copy(alpha = 0.5f))
            .padding(16.dp),
          horizontalArrangement = Arrangement.spacedBy(12.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          OverlayButton("Voltar", backButtonFocus, backButtonFocused, onBack)
          Column(modifier = Modifier.weight(1f)) {
            Text(title, color = ComposeColor.White, fontSize = 18.sp)
            if (episodeLabel != null) {
              Text(episodeLabel, color = ComposeColor.White, fontSize = 14.sp)
            }
          }
          // After cycling, the controller is shown again, which also keeps the top bar visible.
          OverlayButton(
            if (showResizeLabel.value) resizeMode.value.name else "Tela",
            resizeButtonFocus,
            resizeButtonFocused,
          ) {
            cycleResizeMode(context, prefsKey, resizeMode, showResizeLabel)
            playerView.value?.showController()
          }
        }
      }
      // The dialog edits the player's tracks and closes through its dismiss callback or through
      // the back handler above.
      if (showTrackSelector.value) {
        val dismiss: () -> Unit = remember { { showTrackSelector.value = false } }
        TrackSelectionDialog(player, dismiss)
      }
    }
  }
}

/**
 * Moves to the next mode, wrapping around, saves its key under the content type's preference, and
 * turns the label on so the two-second effect names the new mode. With three modes and the last
 * one current, (2+1)%3 gives 0, the first mode. A mode missing from the list gives index -1, which
 * also leads to the first mode.
 */
private fun cycleResizeMode(
  context: Context,
  prefsKey: String,
  resizeMode: MutableState<ResizeMode>,
  showResizeLabel: MutableState<Boolean>,
) {
  val modes = ResizeMode.all
  val next = modes[(modes.indexOf(resizeMode.value) + 1) % modes.size]
  resizeMode.value = next
  // apply() writes the preference in the background, so the new mode takes effect at once whether
  // or not the write has finished.
  context.getSharedPreferences("cb_player_prefs", Context.MODE_PRIVATE)
    .edit()
    .putString(prefsKey, next.key)
    .apply()
  showResizeLabel.value = true
}

/**
 * Thin accessors for the state holders. Note that writeInt takes the value first and the state
 * second, unlike writeBoolean.
 */
fun readBoolean(state: MutableState<Boolean>) = state.value

fun readInt(state: MutableState<Int>) = state.value

fun writeBoolean(state: MutableState<Boolean>, value: Boolean) { state.value = value }

fun writeInt(value: Int, state: MutableState<Int>) { state.value = value }

/**
 * Colours the time bar and the controller's buttons with the app accent. Only views present in the
 * current layout are changed.
 */
fun tintControls(view: PlayerView) {
  val accent = AppColors.accent().toArgb()
  val r = Color.red(accent)
  val g = Color.green(accent)
  val b = Color.blue(accent)
  val progressBar = view.findViewById<DefaultTimeBar>(R.id.exo_progress)
  if (progressBar != null) {
    progressBar.setPlayedColor(accent)
    progressBar.setScrubberColor(accent)
    // The buffered and unplayed parts use white with lower alpha, so they stay fainter than the
    // played part.
    progressBar.setBufferedColor(Color.argb(77, 255, 255, 255))
    progressBar.setUnplayedColor(Color.argb(51, 255, 255, 255))
  }
  // Colours are matched to the state sets below in order, and the first set that matches wins. A
  // button that is both focused and pressed gets the focused tint, and the empty set is the
  // transparent fallback.
  val intArray = intArrayOf(
    Color.argb(128, r, g, b),
    Color.argb(153, r, g, b),
    Color.TRANSPARENT,
  )
  val arr = arrayOf(
    intArrayOf(android.R.attr.state_focused),
    intArrayOf(android.R.attr.state_pressed),
    intArrayOf(),
  )
  val colorStateList = ColorStateList(arr, intArray)
  // Each id is looked up on the view, and ids the layout lacks are skipped through the safe call.
  listOf(
    R.id.exo_play_pause,
    R.id.exo_ffwd,
    R.id.exo_rew,
    R.id.exo_settings,
    R.id.exo_next,
    R.id.exo_prev,
  )
    .forEach { btnId ->
      view.findViewById<View>(btnId)?.backgroundTintList = colorStateList
    }
}

/**
 * Formats a time as minutes and seconds, adding hours only when there are any. For example,
 * 3,725,000 ms is 3725 s, which gives h=1, min=2, s=5 and "1:02:05", while 65,000 ms gives
 * "01:05". Zero or negative input gives "00:00", and String.format uses the default locale.
 */
fun formatTime(ms: Long): String {
  if (ms <= 0) return "00:00"
  val totalSeconds = ms / 1000
  val s = (totalSeconds % 60).toInt()
  val min = ((totalSeconds / 60) % 60).toInt()
  val h = (totalSeconds / 3600).toInt()
  return if (h > 0) {
    String.format("%d:%02d:%02d", h, min, s)
  } else {
    String.format("%02d:%02d", min, s)
  }
}

/**
 * Shows the unavailable image centred at half the width, with a round focusable back button whose
 * colour follows its focus.
 */
@Composable
fun LiveContentUnavailable(onBack: () -> Unit) {
  val backFocused = remember { mutableStateOf(false) }
  Box(modifier = Modifier.fillMaxSize()) {
    Image(
      painter = painterResource(com.cbplayer.ttr.R.drawable.conteudo_indisponivel),
      contentDescription = "Conteúdo indisponível",
      modifier = Modifier
        .fillMaxWidth(0.5f)
        .align(Alignment.Center)
        .padding(32.dp),
      contentScale = ContentScale.Fit,
    )
    val buttonColor = if (backFocused.value) MaterialTheme.colorScheme.primary else ComposeColor.Black
    IconButton(
      onClick = onBack,
      modifier = Modifier
        .align(Alignment.TopStart)
        .padding(16.dp)
        .onFocusChanged { backFocused.value = it.isFocused }
        .focusable(true)
        .background(buttonColor.copy(alpha = 0.5f), CircleShape),
    ) {
      Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Voltar",
        tint = ComposeColor.White,
      )
    }
  }
}

/**
 * Error view. It shows an optional darkened backdrop with a gradient, the title and message, a
 * retry button and, when detail or a code exists, a button that toggles them.
 */
@Composable
fun ErrorContent(
  content: PlayableContent,
  message: String,
  onBack: () -> Unit,
  onRetry: () -> Unit,
  errorDetail: String?,
  errorCode: String?,
) {
  val backFocused = remember { mutableStateOf(false) }
  val retryFocused = remember { mutableStateOf(false) }
  val showDetails = remember { mutableStateOf(false) }
  val context = LocalContext.current
  Box(
    modifier = Modifier
      .fillMaxSize()
      .background(ComposeColor.Black)
  ) {
    val backdrop = content.backdropUrl
    // The backdrop and gradient are drawn only for a non-empty URL, so otherwise the view stays
    // plain black.
    if (!backdrop.isNullOrEmpty()) {
      AsyncImage(
        model = content.backdropUrl,
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop,
        alpha = 0.6f,
      )
      Box(
        modifier = Modifier
          .fillMaxSize()
          .background(
            Brush.verticalGradient(
              0.0f to ComposeColor.Transparent,
              0.3f to ComposeColor.Black.copy(alpha = 0.3f),
              0.7f to ComposeColor.Black.copy(alpha = 0.6f),
              1.0f to ComposeColor.Black.copy(alpha = 0.85f),
            )
          )
      )
    }
    val buttonColor = if (backFocused.value) {
      MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)
    } else {
      ComposeColor.Black.copy(alpha = 0.35f)
    }
    IconButton(
      onClick = onBack,
      modifier = Modifier
        .align(Alignment.TopStart)
        .padding(16.dp)
        .onFocusChanged { backFocused.value = it.isFocused }
        .focusable(true)
        .background(buttonColor, CircleShape),
    ) {
      Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Voltar",
        tint = ComposeColor.White,
      )
    }
    Column(
      modifier = Modifier
        .align(Alignment.Center)
        .fillMaxWidth()
        .padding(horizontal = 24.dp),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      Card(
        modifier = Modifier
          .fillMaxWidth()
          .widthIn(max = 720.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = ComposeColor.Black.copy(alpha = 0.65f)),
      ) {
        Column(
          modifier = Modifier.padding(24.dp),
          verticalArrangement = Arrangement.spacedBy(12.dp),
          horizontalAlignment = Alignment.CenterHorizontally,
        ) {
          Text(content.title, color = ComposeColor.White, fontSize = 20.sp)
          Text(message, color = ComposeColor.White, fontSize = 14.sp)
          // Details start hidden and appear only after the toggle. Each line is shown only if its
          // value is non-null.
          if (showDetails.value) {
            if (errorDetail != null) {
              Text(errorDetail, color = ComposeColor.White, fontSize = 12.sp)
            }
            if (errorCode != null) {
              Text("Código: $errorCode", color = ComposeColor.White, fontSize = 12.sp)
            }
          }
          Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Button(
              onClick = onRetry,
              modifier = Modifier.onFocusChanged { retryFocused.value = it.isFocused },
            ) { Text("Tentar novamente") }
            // The toggle's label comes from the platform's dialog title string rather than fixed
            // text.
            if (errorDetail != null || errorCode != null) {
              Button(onClick = { showDetails.value = !showDetails.value }) {
                Text(context.getString(android.R.string.dialog_alert_title))
              }
            }
          }
        }
      }
    }
  }
}

/** Asks whether to go on from [positionMs] or start over. */
@Composable
fun ResumePromptCard(positionMs: Long, onResume: () -> Unit, onRestart: () -> Unit) {
  // Covers the screen with a dim scrim. The resume button shows the saved position through
  // formatTime, so 90,000 ms reads "Continuar de 01:30".
  Box(modifier = Modifier.fillMaxSize().background(ComposeColor.Black.copy(alpha = 0.65f)), contentAlignment = Alignment.Center) {
    Surface(shape = RoundedCornerShape(16.dp), color = AppColors.panel) {
      Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Continuar assistindo?", color = ComposeColor.White, fontSize = 20.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
          Button(onClick = onResume) { Text("Continuar de ${formatTime(positionMs)}") }
          Button(onClick = onRestart) { Text("Começar do início") }
        }
      }
    }
  }
}
