/*
 * Draws the music player's Compose screens: a full track view with a lyrics preview card, a
 * full-screen synced lyrics list, a mini player bar, playback controls with a seek bar, list rows
 * for queues and playlists, and a playlist create/edit dialog. TrackDetailSheet is the hub. It
 * collects the PlaybackController flows for track, position, duration, shuffle, repeat and queue,
 * and it keeps the local state for lyrics, likes, offline status, open sheets and the new-playlist
 * form. It passes values down to LyricsScreen and PlaybackControls and takes their callbacks back
 * up. Lyrics go from the repository through fetchLyrics into shared MutableState, and the preview
 * card and LyricsContent pick the current line from the playback position by the same rule. Each
 * bottom sheet and the dialog is shown by a boolean state that its opening callback sets and its
 * dismiss callback clears.
 */
package app.lyrics.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.R
import site.selmetec.music.data.model.LyricsDto
import site.selmetec.music.data.model.LyricsLine
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto
import androidx.compose.animation.core.RepeatMode as AnimationRepeatMode
import androidx.navigation.NavHostController as ShareTarget
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.compose.AppColors as ThemeColors
import app.player.PlaybackController
import app.player.RepeatMode

/**
 * Seven accent colours that TrackDetailSheet picks from by hashing the track id, so a given track
 * always gets the same background tint.
 */
val PALETTE: List<Color> = listOf(Color(4287307309), Color(4280171103), Color(4281162279), Color(4284231057), Color(4287317267), Color(4279071607), Color(4285214044))

/**
 * Modal dialog for naming a playlist and, optionally, picking one of six generated cover swatches,
 * writing a description and setting public/private. It is fully controlled: every field value
 * comes in as a parameter and every edit goes back out through a callback, so the caller owns the
 * state. The submit button is enabled only while isLoading is false and the name is not blank.
 */
@Composable
fun PlaylistEditDialog(
  name: String,
  onNameChange: (String) -> Unit,
  onDismiss: () -> Unit,
  onSubmit: () -> Unit,
  submitLabel: String = "Criar",
  isLoading: Boolean = false,
  coverUrl: String = "",
  onCoverChange: (String) -> Unit = {},
  description: String = "",
  onDescriptionChange: (String) -> Unit = {},
  isPublic: Boolean = false,
  onPrivacyChange: (Boolean) -> Unit = {},
  showCoverPicker: Boolean = true
) {
  // Colour index currently encoded in the cover URL, 0 when absent.
  val selectedIndex = remember(coverUrl) {
    // Reads the digits after the first "color=" query parameter, so a cover URL holding "&color=3"
    // yields 3, and a non-generated URL yields 0.
    Regex("[?&]color=(\\d+)").find(coverUrl)?.groupValues?.getOrNull(1)?.toIntOrNull() ?: 0
  }
  // Builds six swatch URLs, indices 0 to 5, that carry the current name. They are rebuilt only
  // when the name changes, so typing refreshes the title baked into each swatch.
  val coverOptions = remember(name) { (0..5).map { buildPlaylistCoverUrl("https://covers.example", it, name) } }
  // A blank coverUrl still shows a generated cover for the parsed index (0 when nothing was
  // parsed), so the preview never renders empty.
  val previewUrl = if (coverUrl.isBlank()) buildPlaylistCoverUrl("https://covers.example", selectedIndex, name) else coverUrl
  // Runs again when the name or the parsed colour changes. Only a generated cover, one containing
  // the catalog-cover path, is rebuilt, so its title keeps up with the typed name while any other
  // cover URL is left alone.
  LaunchedEffect(name, selectedIndex) {
    if (coverUrl.contains("/catalog-cover.php")) {
      onCoverChange(buildPlaylistCoverUrl("https://covers.example", selectedIndex, name))
    }
  }
  // usePlatformDefaultWidth = false lets the column fill the screen width minus its own 20dp
  // padding instead of the platform's narrower dialog width.
  Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
    Column(
      Modifier.fillMaxWidth().padding(20.dp).clip(RoundedCornerShape(20.dp)).background(ThemeColors.SheetBackground).padding(20.dp),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // The large preview shows whatever URL is effective now: the caller's coverUrl, or the
      // generated fallback when that is blank.
      CoverImage(previewUrl, size = 120.dp, corner = 16.dp)
      if (showCoverPicker) {
        Row(Modifier.padding(vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
          // The swatch whose index equals the parsed colour gets a 2dp accent border. Tapping a
          // swatch hands its full URL to onCoverChange, and the parent then passes that URL back
          // in as coverUrl.
          coverOptions.forEachIndexed { index, url ->
            CoverImage(
              url,
              Modifier.border(if (index == selectedIndex) 2.dp else 0.dp, ThemeColors.Accent, RoundedCornerShape(8.dp)).clickable { onCoverChange(url) },
              size = 40.dp,
              corner = 8.dp
            )
          }
        }
      }
      // The name and description fields show no label or placeholder, and nothing here limits
      // their length.
      OutlinedTextField(value = name, onValueChange = onNameChange, modifier = Modifier.fillMaxWidth())
      OutlinedTextField(value = description, onValueChange = onDescriptionChange, modifier = Modifier.fillMaxWidth())
      Switch(checked = isPublic, onCheckedChange = onPrivacyChange)
      Button(onClick = onSubmit, enabled = !isLoading && name.isNotBlank()) {
        Text(submitLabel)
      }
    }
  }
}

/**
 * Builds a generated playlist cover URL from a base URL, a colour index and a title.
 */
fun buildPlaylistCoverUrl(baseUrl: String, colorIndex: Int, title: String): String {
  // Surrounding whitespace is stripped so that "  Rock  " and "Rock" give the same URL.
  val trimmed = title.trim().toString()
  // A blank title falls back to "playlist". URLEncoder uses form encoding, so "Rock Mix" becomes
  // "Rock+Mix".
  val encTitle = URLEncoder.encode(trimmed.ifBlank { "playlist" }, Charsets.UTF_8.name())
  // The index is clamped to 0..7, so -2 becomes 0 and 9 becomes 7. The same clamped value fills
  // both the color and aid parameters, so index 9 gives "color=7&aid=c7".
  val colorInt = colorIndex.coerceIn(0, 7)
  return "$baseUrl/catalog-cover.php?kind=playlist&title=$encTitle&color=$colorInt&aid=c$colorInt&v=5"
}

/**
 * Mini player that follows the controller's state flows. It draws nothing while no track is loaded
 * and otherwise hands a computed progress fraction and callbacks to MiniPlayerContent.
 */
@Composable
fun NowPlayingBar(
  player: PlaybackController,
  onOpen: () -> Unit,
  modifier: Modifier = Modifier,
  onPlay: () -> Unit,
  onNext: () -> Unit,
  onPrevious: () -> Unit,
  onLongPress: ((TrackDto) -> Unit)?
) {
  val trackState = player.currentTrack.collectAsState()
  val isPlaying = player.isPlaying.collectAsState()
  val positionMs = player.positionMs.collectAsState()
  val durationMs = player.durationMs.collectAsState()
  // An early return after the flows are collected, so the bar reappears as soon as currentTrack
  // emits a track.
  val track = trackState.value ?: return
  // Progress is position over duration, and a zero or unknown duration gives 0 rather than
  // dividing by zero. For example, 45_000 ms of 180_000 ms gives 0.25.
  val progress = if (durationMs.value > 0L) positionMs.value.toFloat() / durationMs.value else 0f
  // The long-press callback is bound to the current track and remembered per callback and track,
  // so MiniPlayerContent receives a stable no-argument lambda. A null onLongPress stays null.
  val longPress = onLongPress?.let { callback ->
    remember(callback, track) { { callback(track) } }
  }
  // Tapping play/pause in the bar always calls togglePlayPause, while onPlay, onNext and
  // onPrevious are passed through separately.
  MiniPlayerContent(track, isPlaying.value, progress, onOpen, { player.togglePlayPause() }, modifier, onPlay, onNext, onPrevious, longPress)
}

/**
 * Small equalizer made of four bars for the queue's current row. The bars animate only while
 * isPlaying is true and otherwise sit still at 35% of the row height.
 */
@Composable
fun QueueBars(isPlaying: Boolean) {
  val transition = rememberInfiniteTransition(label = "queueBars")
  // Each bar swings between 45% of its peak and its peak. Durations grow 90 ms per bar (360, 450,
  // 540 and 630 ms), so the bars drift out of step instead of moving together. For the 0.85 bar
  // the range is 0.3825 to 0.85.
  val bars = listOf(0.35f, 0.85f, 0.55f, 0.95f).mapIndexed { index, peak ->
    transition.animateFloat(
      initialValue = 0.45f * peak,
      targetValue = peak,
      animationSpec = infiniteRepeatable(tween(index * 90 + 360, easing = FastOutLinearInEasing), AnimationRepeatMode.Reverse),
      label = "bar$index"
    )
  }
  // Bottom alignment in a 16dp row makes the bars grow upward from a shared baseline.
  Row(Modifier.height(16.dp), horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.Bottom) {
    bars.forEach { bar ->
      Box(
        Modifier.width(3.dp)
          .fillMaxHeight(if (isPlaying) bar.value else 0.35f)
          .clip(RoundedCornerShape(1.dp))
          .background(ThemeColors.Accent)
      )
    }
  }
}

/**
 * Full-screen view of the current track, with header, controls, lyrics preview or full lyrics, and
 * the queue, share, add-to-playlist and create-playlist overlays. All of its UI state is
 * remembered here and handed to children as values and callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TrackDetailSheet(
  player: PlaybackController,
  repo: MusicRepository,
  offline: OfflineStore,
  viewModel: ShareTarget,
  onMessage: (String) -> Unit,
  onBack: () -> Unit,
  onDismiss: () -> Unit,
  onSelect: (String) -> Unit
) {
  val context = LocalContext.current
  val trackState = player.currentTrack.collectAsState()
  val isPlaying = player.isPlaying.collectAsState()
  val position = player.positionMs.collectAsState()
  val duration = player.durationMs.collectAsState()
  val shuffle = player.shuffleEnabled.collectAsState()
  val repeatMode = player.repeatMode.collectAsState()
  val queue = player.queue.collectAsState()
  val queueIndex = player.queueIndex.collectAsState()
  // The id decides which state resets when the track changes. Only offlineBusy and isOffline are
  // keyed to it, while liked, lyrics and the sheet flags are remembered without keys and keep
  // their values across tracks until something writes to them.
  val trackId = trackState.value?.resolvedId()
  val offlineBusy = remember(trackId) { mutableStateOf(false) }
  val isOffline = remember(trackState.value?.resolvedId()) { mutableStateOf(false) }
  val liked = remember { mutableStateOf(false) }
  val lyrics = remember { mutableStateOf<LyricsDto?>(null) }
  val lyricsLoading = remember { mutableStateOf(false) }
  val showLyrics = remember { mutableStateOf(false) }
  val queueVisible = remember { mutableStateOf(false) }
  val addToPlaylistVisible = remember { mutableStateOf(false) }
  val playlists = remember { mutableStateOf<List<PlaylistDto>>(emptyList()) }
  val playlistsLoading = remember { mutableStateOf(false) }
  val createVisible = remember { mutableStateOf(false) }
  val creating = remember { mutableStateOf(false) }
  val newName = remember { mutableStateOf("") }
  val newDescription = remember { mutableStateOf("") }
  val newPublic = remember { mutableStateOf(false) }
  val newCover = remember { mutableStateOf("") }
  val selection = remember { mutableStateOf("") }
  val shareBusy = remember { mutableStateOf(false) }
  val shareVisible = remember { mutableStateOf(false) }
  // One scope shared by all the callbacks here. It is cancelled when this composable leaves the
  // composition, and any coroutine it started is cancelled with it.
  val scope = rememberCoroutineScope()
  val queueSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
  val playlistSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
  val shareSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
  // The states above are remembered before this check, so they keep the same slots whether or not
  // a track is present.
  val track = trackState.value
  // With no track there is nothing to show, so the screen pops the navigation back stack once and
  // returns without drawing.
  if (track == null) {
    LaunchedEffect(Unit) {
      viewModel.popBackStack()
    }
    return
  }
  val accentColor = remember(track.resolvedId()) {
    val id = track.resolvedId()
    // The mask makes the hash non-negative before the modulo, so the index always falls in 0..6.
    // For example, an id with hash 10 picks PALETTE[3], and one with hash -3 masks to 2147483645,
    // which picks PALETTE[6]. A blank id uses the first colour.
    if (id.isBlank()) PALETTE[0] else PALETTE[(id.hashCode().toLong() and 0x7fffffffL).toInt() % PALETTE.size]
  }
  val lines = lyrics.value?.displayLines() ?: emptyList()
  // Lyrics count as synced only when the DTO says so and its raw lines list is non-empty.
  // Otherwise no line is highlighted and the preview starts at the top.
  val synced = lyrics.value?.synced == true && !lyrics.value?.lines.isNullOrEmpty()
  val positionMs = position.value
  // The current line is the last one whose time is at or before the playback position, and 0 when
  // playback is still before the first line. Example: lines at 0, 5000 and 12000 ms with position
  // 7000 gives index 1. Unsynced lyrics give -1.
  val currentIndex = remember(positionMs, lines, synced) {
    var index = -1
    if (synced && lines.isNotEmpty()) {
      index = lines.indexOfLast { it.timeMs() <= position.value }
      if (index < 0) index = 0
    }
    index
  }
  val previewLines = remember(lines, currentIndex) {
    if (lines.isEmpty()) emptyList()
    else if (currentIndex < 0) lines.take(4)
    else lines.drop(currentIndex.coerceAtLeast(0)).take(4)
  }
  // Restarts whenever the track id changes. It hands the offline store, repository and the like,
  // offline and lyrics states to FetchLyricsCoroutine and runs it in this effect's scope, so it is
  // cancelled if the track changes first.
  LaunchedEffect(track.resolvedId()) {
    FetchLyricsCoroutine(offline, track, repo, liked, isOffline, showLyrics, lyrics, lyricsLoading)(this)
  }
  Box(
    Modifier.fillMaxSize().background(
      Brush.verticalGradient(listOf(accentColor.copy(alpha = 0.55f), ThemeColors.Background, ThemeColors.Background))
    )
  ) {
    BoxWithConstraints(Modifier.fillMaxSize()) {
      // A screen shorter than 700dp switches LyricsScreen to tighter spacing, smaller fonts and a
      // two-line preview.
      val compact = maxHeight < 700.dp
      // While full lyrics are open, back closes them and returns to the track view instead of
      // leaving the screen.
      BackHandler(enabled = showLyrics.value) { showLyrics.value = false }
      if (showLyrics.value) {
        // Tapping a lyric line seeks playback to that line's timestamp.
        LyricsContent(
          lyrics.value,
          lyricsLoading.value,
          position.value,
          { line -> player.seekTo(line.timeMs()) },
          Modifier.fillMaxSize().padding(horizontal = 16.dp)
        )
      } else {
        Column(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
          // Each toolbar action is a prebuilt callback object bound to the shared scope and
          // states. Like, download and add-to-playlist are wired to repository and offline work,
          // and the transport buttons go to the player.
          LyricsScreen(
            title = track.title,
            artist = track.artist,
            coverUrl = track.cover,
            isPlaying = isPlaying.value,
            accentColor = accentColor,
            isLiked = liked.value,
            isDownloaded = isOffline.value,
            isDownloading = offlineBusy.value,
            positionMs = position.value,
            durationMs = duration.value,
            isShuffled = shuffle.value,
            repeatMode = repeatMode.value,
            isLoading = lyricsLoading.value,
            lines = previewLines,
            onLike = TrackCoroutineAction(scope, repo, track, liked, 0),
            onDownload = TrackDownloadLambda(scope, offlineBusy, isOffline, offline, track, onMessage, repo, 0),
            onAddToPlaylist = TrackLoadingLambda(scope, addToPlaylistVisible, playlistsLoading, repo, playlists, 0),
            onSeek = { player.seekTo(it) },
            onShuffle = ActionLambda(player, 2),
            onPrevious = ActionLambda(player, 3),
            onPlay = ActionLambda(player, 4),
            onNext = ActionLambda(player, 5),
            onRepeat = ActionLambda(player, 1),
            onQueue = { queueVisible.value = true },
            onShare = { shareVisible.value = true },
            onSettings = onDismiss,
            onMore = onBack,
            onLyrics = {
              if (previewLines.isEmpty() && !lyricsLoading.value) {
                // When no preview lines exist and nothing is loading, the lyrics card forces a new
                // fetch instead of opening an empty full view. Otherwise, including while loading,
                // it opens the full lyrics view.
                scope.launch { fetchLyrics(lyricsLoading, lyrics, repo, track, force = true) }
              } else {
                showLyrics.value = true
              }
            },
            onArtist = { onSelect(track.artist) },
            compact = compact
          )
        }
      }
    }
  }
  // The share sheet receives its own visibility state so that ShareSheetContent can close itself.
  if (shareVisible.value) {
    ModalBottomSheet(
      onDismissRequest = { shareVisible.value = false },
      sheetState = shareSheetState,
      containerColor = ThemeColors.SheetBackground,
      dragHandle = { Divider() },
      contentWindowInsets = { WindowInsets(0, 0, 0, 0) }
    ) {
      ShareSheetContent(track, scope, shareBusy, shareVisible, context, onMessage)
    }
  }
  if (queueVisible.value) {
    ModalBottomSheet(
      onDismissRequest = { queueVisible.value = false },
      sheetState = queueSheetState,
      containerColor = ThemeColors.SheetBackground,
      dragHandle = { Divider() },
      contentWindowInsets = { WindowInsets(0, 0, 0, 0) }
    ) {
      LazyColumn {
        // Each queue entry is matched to the player's queueIndex by position. The playing entry
        // gets the highlighted row with moving bars, and tapping it only closes the sheet.
        itemsIndexed(queue.value) { index, item ->
          if (index == queueIndex.value) {
            TrackRow(item, isPlaying.value) { queueVisible.value = false }
          } else {
            // Other entries are numbered from 1 for display, but they skip to the zero-based
            // index, so row "3" plays queue index 2.
            TrackNumberRow(index + 1, item, onClick = { player.skipToIndex(index) })
          }
        }
      }
    }
  }
  if (addToPlaylistVisible.value) {
    ModalBottomSheet(
      onDismissRequest = { addToPlaylistVisible.value = false },
      sheetState = playlistSheetState,
      containerColor = Color(4278651656),
      dragHandle = { Divider() },
      contentWindowInsets = { WindowInsets(0, 0, 0, 0) }
    ) {
      // The add-to-playlist content receives the form states as well, so it can both list
      // playlists and open the create dialog by setting createVisible.
      AddToPlaylistSheet.sheetContent(track, newName, newCover, newPublic, createVisible, newDescription, selection, playlistsLoading, playlists, scope, onMessage, repo)(this)
    }
  }
  if (createVisible.value) {
    // Until a swatch is picked, the dialog previews the track's own cover while newCover stays
    // empty; creating then sends the track's cover.
    PlaylistEditDialog(
      newName.value,
      { newName.value = it },
      { createVisible.value = false },
      {
        // CreatePlaylistAndAddTrack adds the track once the playlist exists; the dialog closes when both worked.
        creating.value = true
        // creating disables the dialog's submit button while the request runs. Resetting it in
        // finally re-enables the button even if the call throws.
        scope.launch {
          try {
            CreatePlaylistAndAddTrack.createPlaylistAndAddTrack(repo, newName.value, track, newCover, newDescription, newPublic, onMessage, createVisible)
          } finally {
            creating.value = false
          }
        }
      },
      "Criar e adicionar",
      creating.value,
      if (newCover.value.isBlank()) track.cover else newCover.value,
      { newCover.value = it },
      newDescription.value,
      { newDescription.value = it },
      newPublic.value,
      { newPublic.value = it },
      true
    )
  }
}

/**
 * Sets a boolean state to false. It writes the MutableState directly, so every composable that
 * reads it recomposes.
 */
fun clearFlag(state: MutableState<Boolean>) {
  state.value = false
}

fun setFlagValue(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

/**
 * Slider for playback position. It converts between milliseconds and a 0..1 fraction, supports
 * D-pad seeking in 10-second steps, and switches its colours when focused.
 */
@Composable
fun SeekBar(positionMs: Long, durationMs: Long, onSeek: (Long) -> Unit) {
  val interactionSource = remember { MutableInteractionSource() }
  val focused by interactionSource.collectIsFocusedAsState()
  // Same ratio as the mini player: 30_000 of 120_000 ms gives 0.25, and a zero duration gives 0.
  val progress = if (durationMs > 0L) positionMs.toFloat() / durationMs else 0f
  // D-pad left/right seeks when the slider has focus.
  val keyHandler = remember(positionMs, durationMs, onSeek) {
    { event: androidx.compose.ui.input.key.KeyEvent ->
      if (event.type != KeyEventType.KeyDown) {
        // Only key-down events are handled, so holding a direction repeats the seek but key-up
        // does not seek a second time.
        false
      } else when (event.key) {
        Key.DirectionLeft -> {
          // A left press at 5_000 ms seeks to 0 instead of a negative position.
          onSeek((positionMs - 10_000L).coerceAtLeast(0L))
          true
        }
        Key.DirectionRight -> {
          // The jump forward is capped at the duration. When the duration is 0 the cap makes the
          // target 0.
          onSeek((positionMs + 10_000L).coerceAtMost(durationMs))
          true
        }
        else -> false
      }
    }
  }
  // Drag values map back to milliseconds by scaling with the duration, so 0.5 of 200_000 gives
  // 100_000. The lambda is remembered per onSeek and duration so the Slider does not get a new
  // callback on every position tick.
  val onValueChange = remember(onSeek, durationMs) {
    { value: Float -> onSeek((value * durationMs).toLong()) }
  }
  // Slider applies the key modifier, and sharing interactionSource gives the same focus state that
  // drives the accent colours.
  Slider(
    value = progress,
    onValueChange = onValueChange,
    modifier = Modifier.fillMaxWidth().onKeyEvent(keyHandler),
    colors = SliderDefaults.colors(
      thumbColor = if (focused) ThemeColors.Accent else ThemeColors.TextPrimary,
      activeTrackColor = if (focused) ThemeColors.Accent else ThemeColors.TextPrimary,
      inactiveTrackColor = ThemeColors.TextPrimary.copy(alpha = if (focused) 0.35f else 0.25f)
    ),
    interactionSource = interactionSource
  )
}

/**
 * Transport section: seek bar, elapsed and total time, and a row of shuffle, previous, play/pause,
 * next and repeat. It holds no state apart from the play button's focus tracking, and every action
 * goes back through the callbacks.
 */
@Composable
fun PlaybackControls(
  positionMs: Long,
  durationMs: Long,
  isPlaying: Boolean,
  isShuffled: Boolean,
  repeatMode: RepeatMode,
  onSeek: (Long) -> Unit,
  onShuffle: () -> Unit,
  onPrevious: () -> Unit,
  onPlayPause: () -> Unit,
  onNext: () -> Unit,
  onRepeat: () -> Unit
) {
  SeekBar(positionMs, durationMs, onSeek)
  Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
    Text(formatTime(positionMs), color = ThemeColors.TextSecondary, style = MaterialTheme.typography.bodySmall)
    Text(formatTime(durationMs), color = ThemeColors.TextSecondary, style = MaterialTheme.typography.bodySmall)
  }
  Row(
    Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 2.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically
  ) {
    // The shuffle and repeat buttons use their active tint when enabled. Repeat counts as active
    // for any mode other than Off.
    CircleIconButton(onClick = onShuffle, size = 48.dp, tint = ThemeColors.TextSecondary, activeTint = ThemeColors.Accent, active = isShuffled, bordered = true) {
      AppIcon(R.drawable.astra_icon_shuffle, null, tint = ThemeColors.TextPrimary, size = 22.dp)
    }
    CircleIconButton(onClick = onPrevious, size = 52.dp, tint = ThemeColors.TextPrimary, bordered = true) {
      AppIcon(R.drawable.astra_icon_previous, null, tint = ThemeColors.TextPrimary, size = 24.dp)
    }
    // The play button has its own interaction source so that D-pad focus can be observed and
    // styled by hand.
    val playInteraction = remember { MutableInteractionSource() }
    val playFocused by playInteraction.collectIsFocusedAsState()
    // clickable comes before clip, so the whole 64dp square responds to touch. The click has no
    // ripple, and focus is shown by the accent fill and a white ring instead.
    Box(
      Modifier.size(64.dp)
        .clickable(interactionSource = playInteraction, indication = null, onClick = onPlayPause)
        .clip(CircleShape)
        .background(if (!playFocused) ThemeColors.TextPrimary else ThemeColors.Accent)
        .then(if (playFocused) Modifier.border(2.dp, Color.White.copy(alpha = 0.9f), CircleShape) else Modifier),
      contentAlignment = Alignment.Center
    ) {
      AppIcon(if (isPlaying) R.drawable.astra_icon_pause else R.drawable.astra_icon_play, null, tint = ThemeColors.Background, size = 28.dp)
    }
    CircleIconButton(onClick = onNext, size = 52.dp, tint = ThemeColors.TextPrimary, bordered = true) {
      AppIcon(R.drawable.astra_icon_next, null, tint = ThemeColors.TextPrimary, size = 24.dp)
    }
    CircleIconButton(
      onClick = onRepeat,
      size = 48.dp,
      tint = ThemeColors.TextSecondary,
      activeTint = ThemeColors.Accent,
      active = repeatMode != RepeatMode.Off,
      bordered = true
    ) {
      // Repeat-one gets its own icon, while Off and any other mode share the plain repeat icon.
      // The difference between those is shown only by the active tint.
      AppIcon(
        if (repeatMode == RepeatMode.One) R.drawable.astra_icon_repeat_one else R.drawable.astra_icon_repeat,
        null,
        tint = ThemeColors.TextPrimary,
        size = 22.dp
      )
    }
  }
}

/**
 * Centred placeholder with an icon inside a glowing accent circle, a bold title and a secondary
 * message. The caller supplies all three.
 */
@Composable
fun EmptyState(icon: Int, title: String, message: String) {
  Column(Modifier.fillMaxWidth().padding(horizontal = 28.dp, vertical = 28.dp), horizontalAlignment = Alignment.CenterHorizontally) {
    Box(
      Modifier.size(84.dp)
        .clip(CircleShape)
        .background(
          Brush.radialGradient(
            listOf(ThemeColors.Accent.copy(alpha = 0.35f), ThemeColors.Accent.copy(alpha = 0.08f), Color.Transparent)
          )
        )
        .border(1.dp, ThemeColors.Accent.copy(alpha = 0.4f), CircleShape),
      contentAlignment = Alignment.Center
    ) {
      Box(Modifier.size(56.dp).clip(CircleShape).background(Color(4279113746)), contentAlignment = Alignment.Center) {
        AppIcon(icon, null, tint = ThemeColors.AccentLight, size = 26.dp)
      }
    }
    Spacer(Modifier.height(18.dp))
    Text(title, color = ThemeColors.TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    Spacer(Modifier.height(8.dp))
    Text(message, color = ThemeColors.TextSecondary, fontSize = 13.sp, textAlign = TextAlign.Center, lineHeight = 18.sp)
  }
}

/**
 * One lyric line whose style depends on its position relative to playback. The current line is
 * larger and bold, and tapping the line calls onClick.
 */
@Composable
fun LyricLine(line: LyricsLine, isCurrent: Boolean, isPassed: Boolean, onClick: () -> Unit) {
  // LyricsContent passes isPassed for lines before the current one, so lines already passed are the
  // dimmest and upcoming ones sit at 80%.
  val target = if (isCurrent) {
    ThemeColors.TextPrimary
  } else if (isPassed) {
    ThemeColors.TextSecondary.copy(alpha = 0.4f)
  } else {
    ThemeColors.TextPrimary.copy(alpha = 0.8f)
  }
  // The colour is animated, so moving the highlight fades the old and new lines instead of
  // switching them at once. Size and weight change immediately.
  val color by animateColorAsState(target, label = "lyricColor")
  Text(
    line.text,
    modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 2.dp),
    color = color,
    fontSize = if (isCurrent) 26.sp else 20.sp,
    fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.SemiBold,
    lineHeight = if (isCurrent) 32.sp else 26.sp
  )
}

/**
 * Stateless layout of the track view: header with title, artist and like, then playback controls,
 * a row of secondary actions, and a lyrics preview card. compact tightens spacing and fonts and
 * shows fewer preview lines.
 */
@Composable
fun LyricsScreen(
  title: String,
  artist: String,
  coverUrl: String,
  isPlaying: Boolean,
  accentColor: Color,
  isLiked: Boolean,
  isDownloaded: Boolean,
  isDownloading: Boolean,
  positionMs: Long,
  durationMs: Long,
  isShuffled: Boolean,
  repeatMode: RepeatMode,
  isLoading: Boolean,
  lines: List<LyricsLine>,
  onLike: () -> Unit,
  onDownload: () -> Unit,
  onAddToPlaylist: () -> Unit,
  onSeek: (Long) -> Unit,
  onShuffle: () -> Unit,
  onPrevious: () -> Unit,
  onPlay: () -> Unit,
  onNext: () -> Unit,
  onRepeat: () -> Unit,
  onQueue: () -> Unit,
  onShare: () -> Unit,
  onSettings: () -> Unit,
  onMore: () -> Unit,
  onLyrics: () -> Unit,
  onArtist: () -> Unit,
  compact: Boolean
) {
  Spacer(Modifier.height(if (compact) 4.dp else 8.dp))
  Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
    // The round header image appears only when the track has a cover URL, and like the artist text
    // it calls onArtist when tapped.
    if (coverUrl.isNotBlank()) {
      CoverImage(
        coverUrl,
        Modifier.padding(end = 12.dp).clickable(onClick = onArtist).size(48.dp).clip(CircleShape),
        size = 48.dp,
        corner = 24.dp
      )
    }
    Column(Modifier.weight(1f)) {
      Text(title, color = ThemeColors.TextPrimary, fontSize = if (compact) 20.sp else 22.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 2)
      Text(
        artist,
        modifier = Modifier.clickable(onClick = onArtist),
        color = ThemeColors.TextPrimary,
        fontSize = if (compact) 15.sp else 16.sp,
        fontWeight = FontWeight.SemiBold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
      )
    }
    CircleIconButton(onClick = onLike, tint = ThemeColors.TextPrimary, activeTint = ThemeColors.Accent, active = isLiked, bordered = true) {
      AppIcon(if (isLiked) R.drawable.astra_icon_heart_filled else R.drawable.astra_icon_heart, null, tint = ThemeColors.TextPrimary, size = 22.dp)
    }
  }
  Spacer(Modifier.height(8.dp))
  // The play button's action is onPlay, which the caller builds from the player.
  PlaybackControls(positionMs, durationMs, isPlaying, isShuffled, repeatMode, onSeek, onShuffle, onPrevious, onPlay, onNext, onRepeat)
  Row(
    Modifier.fillMaxWidth().padding(vertical = 4.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically
  ) {
    CircleIconButton(onClick = onQueue, tint = ThemeColors.TextSecondary, bordered = true) {
      AppIcon(R.drawable.astra_icon_queue, null, tint = ThemeColors.TextSecondary, size = 22.dp)
    }
    CircleIconButton(onClick = onShare, tint = ThemeColors.TextSecondary, bordered = true) {
      AppIcon(R.drawable.astra_icon_share, null, tint = ThemeColors.TextSecondary, size = 22.dp)
    }
    Row(verticalAlignment = Alignment.Top) {
      // While a download runs the button is disabled and shows a spinner, so it cannot be pressed
      // again from here.
      CircleIconButton(onClick = onDownload, enabled = !isDownloading, tint = ThemeColors.TextSecondary, bordered = true) {
        if (isDownloading) {
          CircularProgressIndicator(Modifier.size(20.dp), color = ThemeColors.TextSecondary)
        } else {
          AppIcon(R.drawable.astra_icon_download, null, tint = ThemeColors.TextSecondary, size = 22.dp)
        }
      }
      CircleIconButton(onClick = onAddToPlaylist, tint = ThemeColors.TextSecondary, bordered = true) {
        AppIcon(R.drawable.astra_icon_playlist, null, tint = ThemeColors.TextSecondary, size = 22.dp)
      }
      CircleIconButton(onClick = onSettings, tint = ThemeColors.TextSecondary, bordered = true) {
        AppIcon(R.drawable.astra_icon_settings, null, tint = ThemeColors.TextSecondary, size = 22.dp)
      }
      CircleIconButton(onClick = onMore, tint = ThemeColors.TextSecondary, bordered = true) {
        AppIcon(R.drawable.astra_icon_more, null, tint = ThemeColors.TextSecondary, size = 22.dp)
      }
    }
  }
  // The whole card and the pill inside it both call onLyrics. The caller decides whether that
  // means retrying the fetch or opening the full view.
  Box(
    Modifier.fillMaxWidth()
      .wrapContentHeight()
      .clip(RoundedCornerShape(16.dp))
      .background(Brush.verticalGradient(listOf(accentColor, accentColor.copy(alpha = 0.55f), Color.Black.copy(alpha = 0.85f))))
      .clickable(onClick = onLyrics)
      .padding(if (compact) 12.dp else 18.dp),
    contentAlignment = Alignment.TopStart
  ) {
    Column {
      Text("Prévia da letra", color = ThemeColors.TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
      Spacer(Modifier.height(if (compact) 6.dp else 12.dp))
      // Loading takes priority over existing lines, so a forced refetch shows the loading text
      // even when older lines are present.
      when {
        isLoading -> {
          Text("Carregando letra…", color = ThemeColors.TextPrimary.copy(alpha = 0.7f))
        }
        lines.isNotEmpty() -> {
          // Shows up to 2 lines when compact and up to 4 otherwise. The first line is drawn at
          // full opacity, the second gets the largest font, and the first two are bold.
          lines.take(if (compact) 2 else 4).forEachIndexed { index, line ->
            Text(
              line.text,
              modifier = Modifier.padding(bottom = if (compact) 4.dp else 6.dp),
              color = if (index == 0) ThemeColors.TextPrimary else ThemeColors.TextPrimary.copy(alpha = 0.72f),
              fontSize = if (index == 1) (if (compact) 16.sp else 20.sp) else (if (compact) 14.sp else 17.sp),
              fontWeight = if (index <= 1) FontWeight.Bold else FontWeight.SemiBold,
              lineHeight = if (compact) 18.sp else 24.sp,
              overflow = TextOverflow.Ellipsis,
              maxLines = if (compact) 1 else 2
            )
          }
        }
        else -> {
          Text(
            "Letra não encontrada ainda. Toque para tentar de novo.",
            color = ThemeColors.TextPrimary.copy(alpha = 0.75f),
            fontSize = if (compact) 14.sp else 16.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (compact) 2 else 3
          )
        }
      }
      Spacer(Modifier.height(if (compact) 10.dp else 14.dp))
      Box(
        Modifier.clip(CircleShape)
          .background(ThemeColors.TextPrimary)
          .clickable(onClick = onLyrics)
          .padding(horizontal = 16.dp, vertical = if (compact) 7.dp else 8.dp),
        contentAlignment = Alignment.TopStart
      ) {
        // The pill label follows the same three cases as the card body: loading, lines present, or
        // nothing found.
        Text(
          when {
            isLoading -> "Aguarde…"
            lines.isNotEmpty() -> "Mostrar letra"
            else -> "Tentar de novo"
          },
          color = ThemeColors.Background,
          fontSize = 13.sp,
          fontWeight = FontWeight.Bold
        )
      }
    }
  }
}

/**
 * Downloads the track for offline use, or removes it when it is already offline, on the given
 * scope. Success flips isOffline, and a failure is reported through onMessage with the exception's
 * message or an empty string.
 */
fun toggleOffline(
  scope: CoroutineScope,
  busy: MutableState<Boolean>,
  isOffline: MutableState<Boolean>,
  offline: OfflineStore,
  track: TrackDto,
  onMessage: (String) -> Unit,
  repo: MusicRepository
) {
  // A call while a download is in progress is ignored.
  if (busy.value) return
  scope.launch {
    // Removal does not set busy, so the download button stays enabled during it.
    if (isOffline.value) {
      runCatching { offline.remove(track) }
        .onSuccess { isOffline.value = false }
        .onFailure { onMessage(it.message.orEmpty()) }
    } else {
      // busy is raised before the download starts and lowered after runCatching returns, whether
      // it succeeded or failed, which re-enables the download button.
      busy.value = true
      runCatching { offline.download(track, repo) }
        .onSuccess { isOffline.value = true }
        .onFailure { onMessage(it.message.orEmpty()) }
      busy.value = false
    }
  }
}

/**
 * Loads lyrics for a track into lyricsState and tracks the request in loadingState. force bypasses
 * the early return for existing lyrics and is also passed on to the repository.
 */
suspend fun fetchLyrics(
  loadingState: MutableState<Boolean>,
  lyricsState: MutableState<LyricsDto?>,
  repo: MusicRepository,
  track: TrackDto,
  force: Boolean
) {
  // A second call while one is loading returns at once, so two fetches never run through this
  // function together.
  if (loadingState.value) return
  // Without force, lyrics that already have content are kept and no request is made.
  if (!force && lyricsState.value?.hasContent() == true) return
  loadingState.value = true
  // Any exception from the repository becomes null here instead of propagating.
  val lyrics = runCatching {
    repo.lyrics(track.resolvedId(), track.title, track.artist, force)
  }.getOrNull()
  // Results without content are stored as null, so the UI shows its not-found state and offers a
  // retry instead of an empty list.
  lyricsState.value = lyrics?.takeIf { it.hasContent() }
  loadingState.value = false
}

/**
 * Writes the given value into a boolean state.
 */
fun setFlag(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

/**
 * Returns the current value of a boolean state. Reading it inside composition subscribes the
 * caller to changes.
 */
fun readFlag(state: MutableState<Boolean>): Boolean {
  return state.value
}

/**
 * Card row for choosing a playlist, showing cover, name, song count and a plus badge. Tapping
 * anywhere on the card calls onClick.
 */
@Composable
fun PlaylistRow(playlist: PlaylistDto, onClick: () -> Unit) {
  Row(
    Modifier.fillMaxWidth()
      .padding(horizontal = 16.dp, vertical = 5.dp)
      .clip(RoundedCornerShape(14.dp))
      .background(Color(4279112976))
      .border(1.dp, ThemeColors.Accent.copy(alpha = 0.14f), RoundedCornerShape(14.dp))
      .clickable(onClick = onClick)
      .padding(10.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    Box(
      Modifier.size(56.dp)
        .clip(RoundedCornerShape(10.dp))
        .background(Brush.linearGradient(listOf(ThemeColors.Accent.copy(alpha = 0.25f), Color(4279244816)))),
      contentAlignment = Alignment.Center
    ) {
      // Without a cover URL, the tile shows a playlist icon on the gradient background.
      if (playlist.cover.isNotBlank()) {
        CoverImage(playlist.cover, size = 56.dp, corner = 10.dp)
      } else {
        AppIcon(R.drawable.astra_icon_playlist, null, tint = ThemeColors.AccentLight, size = 24.dp)
      }
    }
    Column(Modifier.weight(1f).padding(horizontal = 14.dp)) {
      // A blank resolved name is shown as "Playlist".
      val name = playlist.resolvedName()
      Text(
        if (name.isBlank()) "Playlist" else name,
        color = ThemeColors.TextPrimary,
        fontWeight = FontWeight.SemiBold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
      )
      // Singular "música" only when the count is exactly 1, so 0 and 2 both take the plural.
      Text(
        "${playlist.songCount} ${if (playlist.songCount == 1) "música" else "músicas"}",
        color = ThemeColors.TextSecondary,
        fontSize = 13.sp
      )
    }
    Box(
      Modifier.size(34.dp).clip(CircleShape).background(ThemeColors.Accent.copy(alpha = 0.18f)),
      contentAlignment = Alignment.Center
    ) {
      AppIcon(R.drawable.astra_icon_plus, null, tint = ThemeColors.AccentLight, size = 18.dp)
    }
  }
}

/**
 * Highlighted row used for the playing queue entry, with an accent gradient, border and title. The
 * equalizer at the end moves only when isCurrent is true.
 */
@Composable
fun TrackRow(dto: TrackDto, isCurrent: Boolean, onClick: () -> Unit) {
  Row(
    Modifier.fillMaxWidth()
      .padding(horizontal = 16.dp, vertical = 4.dp)
      .clip(RoundedCornerShape(14.dp))
      .background(Brush.horizontalGradient(listOf(ThemeColors.Accent.copy(alpha = 0.18f), ThemeColors.Surface.copy(alpha = 0.9f))))
      .border(1.dp, ThemeColors.Accent.copy(alpha = 0.35f), RoundedCornerShape(14.dp))
      .clickable(onClick = onClick)
      .padding(12.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    CoverImage(dto.cover, size = 56.dp, corner = 8.dp)
    Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
      Text(dto.title, color = ThemeColors.Accent, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
      Text(dto.artist, color = ThemeColors.TextSecondary, fontSize = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }
    QueueBars(isCurrent)
  }
}

/**
 * Numbered track row built for D-pad focus. Focus adds a white border and tint and switches the
 * title to bold accent, and tapping calls onClick with no ripple.
 */
@Composable
fun TrackNumberRow(number: Int, dto: TrackDto, onClick: () -> Unit, isCurrent: Boolean = false) {
  val interactionSource = remember { MutableInteractionSource() }
  val focused by interactionSource.collectIsFocusedAsState()
  // The border and background are applied between the two paddings, so the focus highlight is
  // inset 12dp horizontally and sits 8dp outside the content.
  Row(
    Modifier.fillMaxWidth()
      .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
      .padding(horizontal = 12.dp, vertical = 4.dp)
      .then(
        if (focused) {
          Modifier.border(2.5.dp, Color.White.copy(alpha = 0.95f), RoundedCornerShape(14.dp))
            .background(Color.White.copy(alpha = 0.14f), RoundedCornerShape(14.dp))
        } else {
          Modifier
        }
      )
      .padding(8.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    Text(
      number.toString(),
      modifier = Modifier.width(22.dp),
      color = ThemeColors.TextMuted.copy(alpha = 1f),
      fontSize = 13.sp,
      fontWeight = FontWeight.Medium,
      textAlign = TextAlign.Center
    )
    Box(Modifier.size(48.dp), contentAlignment = Alignment.TopStart) {
      TrackCover(dto.cover, focused, corner = 6.dp, iconSize = 22.dp)
    }
    Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
      Text(
        dto.title,
        color = if (focused) ThemeColors.Accent else ThemeColors.TextPrimary.copy(alpha = 1f),
        fontWeight = if (focused) FontWeight.Bold else FontWeight.Medium,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
      )
      Text(
        dto.artist,
        color = ThemeColors.TextSecondary.copy(alpha = 1f),
        fontSize = 12.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
      )
    }
  }
}

/**
 * Round icon tile with a label underneath. The label also serves as the icon's content
 * description.
 */
@Composable
fun MenuItem(label: String, icon: Int, background: Brush, onClick: () -> Unit) {
  Column(
    Modifier.clip(RoundedCornerShape(18.dp)).clickable(onClick = onClick).padding(8.dp),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    Box(Modifier.size(62.dp).clip(CircleShape).background(background), contentAlignment = Alignment.Center) {
      AppIcon(icon, label, tint = Color.White, size = 30.dp)
    }
    Spacer(Modifier.height(8.dp))
    Text(label, color = ThemeColors.TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
  }
}

/**
 * Small rounded bar that the bottom sheets on this screen use as their drag handle.
 */
@Composable
fun Divider() {
  Box(
    Modifier.padding(top = 10.dp, bottom = 6.dp)
      .size(40.dp, 4.dp)
      .clip(RoundedCornerShape(2.dp))
      .background(Color.White.copy(alpha = 0.28f))
  )
}

/**
 * Small uppercase, letter-spaced heading. The text is uppercased with the default locale.
 */
@Composable
fun SectionLabel(text: String) {
  Text(
    text.uppercase(),
    modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
    color = ThemeColors.TextMuted,
    fontSize = 11.sp,
    fontWeight = FontWeight.Bold,
    letterSpacing = 0.8.sp
  )
}

/**
 * Full lyrics list. It highlights the current synced line, keeps it scrolled into view and reports
 * taps so the caller can seek. It shows a loading message or a not-found message instead of the
 * list when there are no lines to show.
 */
@Composable
fun LyricsContent(
  lyrics: LyricsDto?,
  isLoading: Boolean,
  positionMs: Long,
  onLineClick: (LyricsLine) -> Unit,
  modifier: Modifier
) {
  val lines = lyrics?.displayLines() ?: emptyList<LyricsLine>()
  // The synced test and the current-line rule match TrackDetailSheet, so the preview card and this
  // list agree on which line is current.
  val synced = lyrics != null && lyrics.synced && !lyrics.lines.isNullOrEmpty()
  val currentIndex = remember(positionMs, lines, synced) {
    var index = -1
    if (synced && lines.isNotEmpty()) {
      index = lines.indexOfLast { it.timeMs() <= positionMs }
      if (index < 0) index = 0
    }
    index
  }
  val listState = rememberLazyListState()
  // Each time the current line changes, the list scrolls so that line sits at the top. Unsynced
  // lyrics (-1) never scroll by themselves.
  LaunchedEffect(currentIndex) {
    if (currentIndex >= 0) listState.animateScrollToItem(currentIndex)
  }
  // Loading is checked first, so old lines are hidden while a new fetch runs.
  if (isLoading) {
    Box(modifier, contentAlignment = Alignment.Center) {
      Text("Buscando letra…", color = ThemeColors.TextSecondary)
    }
  } else if (lines.isEmpty()) {
    Box(modifier, contentAlignment = Alignment.Center) {
      Text(
        "Letra não encontrada para esta música",
        modifier = Modifier.padding(24.dp),
        color = ThemeColors.TextSecondary,
        textAlign = TextAlign.Center
      )
    }
  } else {
    LazyColumn(
      modifier = modifier.padding(horizontal = 4.dp),
      state = listState,
      verticalArrangement = Arrangement.spacedBy(20.dp)
    ) {
      // With unsynced lyrics both flags are false, so every line gets the upcoming style and none
      // is marked current or passed.
      itemsIndexed(lines) { index, line ->
        LyricLine(
          line,
          isCurrent = synced && index == currentIndex,
          isPassed = synced && index < currentIndex,
          onClick = { onLineClick(line) }
        )
      }
    }
  }
}
