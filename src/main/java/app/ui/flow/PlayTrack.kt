package app.ui.flow

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.navigation.NavHostController
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.playback.playTrackCoroutine
import app.player.PlaybackController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.TrackDto

/**
 * Plays [track] with [tracks] as the queue: what a tap on a track row does. It runs
 * [playTrackCoroutine] on [scope]: the queue is resolved, played, the notification permission is
 * asked for, the playback service starts and the streams are resolved in the background.
 */
fun playTrack(
    controller: PlaybackController,
    navController: NavHostController,
    scope: CoroutineScope,
    offlineStore: OfflineStore,
    context: Context,
    repository: MusicRepository,
    launcher: ManagedActivityResultLauncher<*, *>,
    track: TrackDto,
    tracks: List<TrackDto>,
) {
    @Suppress("UNCHECKED_CAST")
    val permission = launcher as ManagedActivityResultLauncher<String, Boolean>
    scope.launch { playTrackCoroutine(scope, offlineStore, track, controller, context, tracks, repository, permission) }
}
