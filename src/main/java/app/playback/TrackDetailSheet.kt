package app.playback

// Stands in until the now-playing screen (app.lyrics.ui.TrackDetailSheet, in
// src/pending/java/app/lyrics/ui/MusicScreensKt.kt) is brought in: it takes what RouteContentLambda
// passes and shows what the now_playing route showed before, the current track's title.

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.player.PlaybackController
import site.selmetec.music.data.model.TrackDto

@Composable
fun TrackDetailSheet(
    playerController: PlaybackController,
    musicRepository: MusicRepository,
    offlineRepository: OfflineStore,
    onBack: () -> Any?,
    onOpenMore: (String) -> Unit,
    onAddToPlaylist: () -> Unit,
    onShowTrackMenu: () -> Unit,
    onOpenAlbum: (TrackDto) -> Unit,
) {
    val track = playerController.currentTrack.collectAsState().value
    RouteHeader(track?.title.orEmpty(), PaddingValues())
}
