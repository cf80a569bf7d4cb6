/*
 * Builds the now-playing screen as a Compose layout: a header row, then one of three bodies chosen
 * from showLyrics and the available size, and, only while lyrics are shown, a control bar and a
 * row of icon buttons at the bottom. The class holds every state, controller and callback as
 * constructor properties. invoke reads those states during composition, so a change to any of them
 * recomposes the screen. Most clicks are wired to small action objects built here from those
 * properties. Each gets the controller, state or callback it works on, plus an integer that
 * differs between call sites of the same class.
 */
package app.lyrics.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import common.StateAction
import components.PlayerIconButton
import components.noRippleClickable
import kotlinx.coroutines.CoroutineScope
import app.cache.MusicCache
import app.cache.OfflineStore
import navigation.CloseAction
import app.player.PlaybackController
import app.player.RepeatMode
import site.selmetec.music.data.model.LyricsDto
import site.selmetec.music.data.model.TrackDto
import tracklist.CoverImage
import tracklist.TrackClickAction

// Content of the now-playing screen, laid out inside a BoxWithConstraints.
class PlayerContentLambda(
    val callback: () -> Unit,
    val onSeek: (TrackDto) -> Unit,
    val track: TrackDto,
    val showLyrics: MutableState<Boolean>,
    val favoriteState: MutableState<Boolean>,
    val lyricsState: MutableState<LyricsDto?>,
    val lyricsVisible: MutableState<Boolean>,
    val positionState: State<Long>,
    val playbackController: PlaybackController,
    val durationMs: Long,
    val queue: List<TrackDto>,
    val onNext: () -> Unit,
    val onPrevious: () -> Unit,
    val isPlayingState: State<Boolean>,
    val isShuffleState: MutableState<Boolean>,
    val isRepeatState: MutableState<Boolean>,
    val isLikedState: MutableState<Boolean>,
    val bufferedState: State<Long>,
    val isLoadingState: State<Boolean>,
    val playbackModeState: State<RepeatMode>,
    val coroutineScope: CoroutineScope,
    val sessionHandle: MusicCache,
    val mediaHandle: OfflineStore,
    val onTrackChanged: (TrackDto) -> Unit,
    val volumeState: MutableState<Float>,
    val speedState: MutableState<Float>,
    val sleepTimerState: MutableState<Long>,
    val queueVisibleState: MutableState<Boolean>,
) {
    /**
     * invoke takes the BoxWithConstraintsScope of the enclosing layout so it can read maxWidth and
     * maxHeight. Worked cases for the wide test: 400 by 800dp gives 400 < 600 and 400 <= 800, so
     * narrow; a 500 by 300dp landscape window fails the second test and is wide; anything 600dp or
     * wider is wide.
     */
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Side-by-side layout unless the screen is narrower than 600dp and not wider than tall
        val wide = !(scope.maxWidth < 600.dp && scope.maxWidth <= scope.maxHeight)
        // The outer column keeps content clear of system bars and cutouts through the safeDrawing
        // insets, then adds 20dp side padding when wide and 16dp when narrow. Its children are the
        // header, a weighted body and the optional lyrics controls.
        Column(
            Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.safeDrawing)
                .padding(horizontal = if (wide) 20.dp else 16.dp)
        ) {
            // The header holds a close button, a centered artist block that takes the leftover
            // width, and a menu button. Both buttons are 48dp, so the middle block stays centered.
            Row(
                Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // remember keyed on callback keeps one CloseAction across recompositions and
                // rebuilds it only when a different callback is passed in.
                PlayerIconButton(
                    onClick = remember(callback) { CloseAction(callback, showLyrics, 2) },
                    size = 48.dp,
                    tint = Color.White,
                    flat = true
                ) {
                    Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null)
                }
                // weight(1f) gives this column all the width left after the two 48dp buttons.
                // Tapping it runs a TrackClickAction that is rebuilt whenever onSeek or track
                // changes.
                Column(
                    Modifier
                        .weight(1f)
                        .noRippleClickable(onClick = remember(onSeek, track) { TrackClickAction(onSeek, track, 3) }),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The caption text switches with showLyrics, so reading showLyrics.value here
                    // also recomposes the header when lyrics are toggled.
                    Text(
                        text = if (showLyrics.value) "LETRA" else "TOCANDO DO ARTISTA",
                        color = Color.Gray,
                        fontSize = 11.sp,
                        letterSpacing = 1.sp
                    )
                    // One line with an ellipsis, so long artist names cannot make the header
                    // taller.
                    Text(
                        text = track.artist,
                        color = Color.White,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // A keyless remember keeps the same StateAction instance for as long as this call
                // site stays in composition. The wide body and the lyrics row build their own
                // favoriteState actions with other integers.
                PlayerIconButton(
                    onClick = remember { StateAction(favoriteState, 24) },
                    size = 48.dp,
                    tint = Color.White,
                    flat = true
                ) {
                    Icon(Icons.Filled.MoreVert, contentDescription = null)
                }
            }
            // Exactly one body is shown, and lyrics take priority, so with showLyrics true the
            // wide test is ignored. Each body gets weight(1f), which fills the height left by the
            // header and keeps the lyrics controls below it on screen.
            if (showLyrics.value) {
                // LyricsScreen gets plain values, not states, so it updates only because this
                // function recomposes when lyricsState, lyricsVisible or positionState change. The
                // seeker is created anew on every recomposition.
                LyricsScreen(
                    lyricsState.value,
                    lyricsVisible.value,
                    positionState.value,
                    PositionSeeker(playbackController, 0),
                    Modifier.weight(1f).fillMaxWidth()
                )
            } else if (wide) {
                // The wide body has two equal-weight halves: the cover on the left and the
                // scrollable controls on the right.
                Row(
                    Modifier.weight(1f).fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        Modifier.weight(1f).fillMaxHeight().padding(end = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // sizeIn caps the height constraint at 360dp, fillMaxHeight then takes 85%
                        // of that capped maximum, and aspectRatio makes the cover square. A 300dp
                        // tall pane gives a 255dp cover; a 600dp pane is capped at 360dp and gives
                        // 306dp.
                        CoverImage(
                            track.cover,
                            Modifier
                                .sizeIn(maxWidth = 360.dp, maxHeight = 360.dp)
                                .fillMaxHeight(0.85f)
                                .aspectRatio(1f)
                                .clip(RoundedCornerShape(12.dp)),
                            cornerRadius = 12.dp
                        )
                    }
                    // verticalScroll lets the controls scroll when a short landscape pane cannot
                    // fit them. The padding comes after the scroll modifier, so it belongs to the
                    // scrolled content.
                    Column(
                        Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .verticalScroll(rememberScrollState())
                            .padding(start = 8.dp, top = 8.dp, bottom = 4.dp)
                    ) {
                        // The wide and narrow PlayerControls calls pass the same state values in
                        // the same order. They differ in the integers given to the action objects,
                        // in using StateAction here where the narrow call uses FlagToggle for the
                        // favorite and queue toggles, and in the final flag, which is true here.
                        // Actions not wrapped in remember are rebuilt on every recomposition,
                        // including each position or buffer change.
                        PlayerControls(
                            track.title,
                            track.artist,
                            track.cover,
                            isPlayingState.value,
                            durationMs,
                            isShuffleState.value,
                            isRepeatState.value,
                            isLikedState.value,
                            positionState.value,
                            bufferedState.value,
                            isLoadingState.value,
                            playbackModeState.value,
                            lyricsVisible.value,
                            queue,
                            TrackSessionAction(coroutineScope, sessionHandle, track, isShuffleState, 0),
                            TrackOfflineAction(coroutineScope, isLikedState, isRepeatState, mediaHandle, track, onTrackChanged, sessionHandle, 0),
                            PlaybackSettingsAction(coroutineScope, volumeState, speedState, sessionHandle, sleepTimerState, 0),
                            PositionSeeker(playbackController, 1),
                            PlayerCommand(playbackController, 2),
                            PlayerCommand(playbackController, 3),
                            PlayerCommand(playbackController, 4),
                            PlayerCommand(playbackController, 5),
                            PlayerCommand(playbackController, 6),
                            onNext,
                            onPrevious,
                            remember { StateAction(favoriteState, 28) },
                            remember { StateAction(queueVisibleState, 29) },
                            LyricsLoadAction(coroutineScope, lyricsState, lyricsVisible, sessionHandle, track, showLyrics, 0),
                            remember(onSeek, track) { TrackClickAction(onSeek, track, 4) },
                            true
                        )
                    }
                }
            } else {
                // The narrow body is one scrolling column with the cover above the controls.
                // weight(1f) bounds its height, so the scroll has a finite viewport.
                Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                    // The cover is a square inset 12dp on each side, so a 360dp wide column gives
                    // a 336 by 336dp cover. Its corners are 8dp, against 12dp in the wide layout.
                    CoverImage(
                        track.cover,
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp)
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(8.dp)),
                        cornerRadius = 8.dp
                    )
                    // Fixed gap between the cover and the controls.
                    Spacer(Modifier.height(14.dp))
                    // Same argument list as the wide call, with its own integers, FlagToggle for
                    // the two toggles and false as the final flag.
                    PlayerControls(
                        track.title,
                        track.artist,
                        track.cover,
                        isPlayingState.value,
                        durationMs,
                        isShuffleState.value,
                        isRepeatState.value,
                        isLikedState.value,
                        positionState.value,
                        bufferedState.value,
                        isLoadingState.value,
                        playbackModeState.value,
                        lyricsVisible.value,
                        queue,
                        TrackSessionAction(coroutineScope, sessionHandle, track, isShuffleState, 1),
                        TrackOfflineAction(coroutineScope, isLikedState, isRepeatState, mediaHandle, track, onTrackChanged, sessionHandle, 1),
                        PlaybackSettingsAction(coroutineScope, volumeState, speedState, sessionHandle, sleepTimerState, 1),
                        PositionSeeker(playbackController, 2),
                        PlayerCommand(playbackController, 7),
                        PlayerCommand(playbackController, 8),
                        PlayerCommand(playbackController, 9),
                        PlayerCommand(playbackController, 10),
                        PlayerCommand(playbackController, 11),
                        onNext,
                        onPrevious,
                        remember { FlagToggle(favoriteState, 0) },
                        remember { FlagToggle(queueVisibleState, 1) },
                        LyricsLoadAction(coroutineScope, lyricsState, lyricsVisible, sessionHandle, track, showLyrics, 1),
                        remember(onSeek, track) { TrackClickAction(onSeek, track, 5) },
                        false
                    )
                    // Trailing space inside the scroll lets the last controls scroll up away from
                    // the bottom edge.
                    Spacer(Modifier.height(28.dp))
                }
            }
            // The lyrics controls come after the weighted body, so they sit at the bottom of the
            // screen. showLyrics is read again here, and both checks see the same value within one
            // composition.
            if (showLyrics.value) {
                // The compact transport bar gets plain values and fresh PositionSeeker and
                // PlayerCommand objects, whose integers are not used by the other blocks.
                LyricsControlBar(
                    positionState.value,
                    bufferedState.value,
                    isPlayingState.value,
                    isLoadingState.value,
                    playbackModeState.value,
                    PositionSeeker(playbackController, 3),
                    PlayerCommand(playbackController, 12),
                    PlayerCommand(playbackController, 13),
                    PlayerCommand(playbackController, 14),
                    PlayerCommand(playbackController, 15),
                    PlayerCommand(playbackController, 1)
                )
                // Four evenly spaced buttons sit under the lyrics bar, with 10dp above the bottom
                // of the padded area.
                Row(
                    Modifier.fillMaxWidth().padding(bottom = 10.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    // Each of these three buttons has its own remembered StateAction, on
                    // showLyrics, favoriteState and queueVisibleState in that order.
                    IconButton(onClick = remember { StateAction(showLyrics, 25) }) {
                        Icon(Icons.Filled.Close, contentDescription = null)
                    }
                    IconButton(onClick = remember { StateAction(favoriteState, 26) }) {
                        Icon(Icons.Filled.MoreVert, contentDescription = null)
                    }
                    IconButton(onClick = remember { StateAction(queueVisibleState, 27) }) {
                        Icon(Icons.Filled.List, contentDescription = null)
                    }
                    // Calls onNext directly instead of through an action object; it is the same
                    // callback PlayerControls receives.
                    IconButton(onClick = onNext) {
                        Icon(Icons.Filled.KeyboardArrowRight, contentDescription = null)
                    }
                }
            }
        }
    }
}
