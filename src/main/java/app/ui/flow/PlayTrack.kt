package app.ui.flow

import android.content.Context
import androidx.navigation.NavHostController
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.identity.ResultLauncher
import app.player.PlaybackController
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.TrackDto

/** Plays [track] with [tracks] as the queue: what a tap on a track row does. */
fun playTrack(
    controller: PlaybackController,
    navController: NavHostController,
    scope: CoroutineScope,
    offlineStore: OfflineStore,
    context: Context,
    repository: MusicRepository,
    launcher: ResultLauncher,
    track: TrackDto,
    tracks: List<TrackDto>,
) {
    controller.playQueue(track, tracks)
}
