package app.lyrics.ui

// The pieces that MusicScreensKt (now playing, its sheets and rows) calls and that nothing defined:
// its cover, icon and round-button helpers over the app's own, the time label, the mini-player
// body, and the repository and offline-store calls it and its loaders make.

import android.net.Uri
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.cache.LyricsLoader
import app.cache.MusicRepository
import app.cache.OfflineStore
import site.selmetec.music.data.model.LyricsDto
import site.selmetec.music.data.model.TrackDto
import app.ui.components.CoverImage as AppCoverImage
import app.ui.components.TrackCover as AppTrackCover
import app.ui.compose.MiniPlayer as MiniPlayerBar

/** A cover [size] square with [corner] rounding, after [modifier]. */
@Composable
fun CoverImage(url: String, modifier: Modifier = Modifier, size: Dp, corner: Dp) {
    Box(modifier) { AppCoverImage(url, size, corner) }
}

/** A track's cover filling its box, the note icon in the accent while [highlighted]. */
@Composable
fun TrackCover(cover: String, highlighted: Boolean, corner: Dp, iconSize: Dp) {
    AppTrackCover(cover, highlighted, corner, iconSize)
}

/** A drawable icon, tinted, [size] square, described by [contentDescription] when it has one. */
@Composable
fun AppIcon(res: Int, contentDescription: String?, tint: Color, size: Dp) {
    Icon(painterResource(res), contentDescription, Modifier.size(size), tint)
}

/** A round icon button; [active] takes [activeTint] for its ring, and it fades while not [enabled]. */
@Composable
fun CircleIconButton(
    onClick: () -> Unit,
    size: Dp = 44.dp,
    enabled: Boolean = true,
    tint: Color,
    activeTint: Color = tint,
    active: Boolean = false,
    bordered: Boolean = false,
    content: @Composable () -> Unit,
) {
    val ring = if (active) activeTint else tint.copy(alpha = 0.35f)
    Box(
        Modifier.size(size)
            .clip(CircleShape)
            .then(if (bordered) Modifier.border(1.dp, ring, CircleShape) else Modifier)
            .clickable(enabled = enabled, onClick = onClick)
            .alpha(if (enabled) 1f else 0.5f),
        contentAlignment = Alignment.Center,
    ) { content() }
}

/** Milliseconds as m:ss, e.g. 65000 as "1:05"; negative values read as 0:00. */
fun formatTime(ms: Long): String {
    val seconds = ms.coerceAtLeast(0L) / 1000
    return "%d:%02d".format(seconds / 60, seconds % 60)
}

/** The mini-player's body: the app's mini-player bar, its second button skipping to the next track. */
@Composable
fun MiniPlayerContent(
    track: TrackDto,
    isPlaying: Boolean,
    progress: Float,
    onOpen: () -> Unit,
    onPlayPause: () -> Unit,
    modifier: Modifier,
    onPlay: () -> Unit,
    onNext: () -> Unit,
    onPrevious: () -> Unit,
    onLongPress: (() -> Unit)?,
) {
    MiniPlayerBar(track, isPlaying, progress, onOpen, onPlayPause, modifier, onNext, onPlay, onPrevious, onLongPress ?: {})
}

/** The track's lyrics, from the 30-minute cache or the server (LyricsLoader); [force] is a retry, past the cache. */
suspend fun MusicRepository.lyrics(trackId: String, title: String, artist: String, force: Boolean): LyricsDto? =
    LyricsLoader(this, trackId, title, artist, force).load()

/** The downloaded file of the track with [trackId], or null when it is not downloaded. */
operator fun OfflineStore.get(trackId: String): Uri? = playableUri(trackId)

/** Deletes the track's download. */
suspend fun OfflineStore.remove(track: TrackDto) = deleteTrack(track.resolvedId())

/** Downloads the track from the stream that the server resolves for it; a failure throws. */
suspend fun OfflineStore.download(track: TrackDto, repo: MusicRepository) = TrackDownloadResolver(repo, track, this).invoke().getOrThrow()
