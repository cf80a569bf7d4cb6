package app.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import app.player.PlaybackController
import app.ui.compose.MiniPlayer as MiniPlayerBar

/**
 * The shell's mini-player over [controller]: the current track with its progress; a tap opens the
 * now-playing screen ([onOpen]), its buttons play/pause, skip, open the queue ([onQueue]) and like
 * the track ([onFavorite]). Nothing shows while no track is loaded.
 */
@Composable
fun MiniPlayer(
    controller: PlaybackController,
    onOpen: () -> Unit,
    modifier: Modifier,
    onFavorite: () -> Unit,
    onQueue: () -> Unit,
) {
    val track by controller.currentTrackState.collectAsState()
    val playing by controller.isPlayingState.collectAsState()
    val position by controller.positionState.collectAsState()
    val duration by controller.durationState.collectAsState()
    val current = track ?: return
    val progress = if (duration > 0) position.toFloat() / duration else 0f
    MiniPlayerBar(
        current, playing, progress, onOpen, { controller.togglePlayPause() }, modifier,
        { controller.playNext(false) }, onQueue, onFavorite, {},
    )
}
