/*
 * Turns a call to app.ui.flow.playTrack into a two-argument function value. The collaborators
 * captured at construction are combined with the track and list passed on each call. The class
 * keeps no state beyond those references, so one instance can be invoked repeatedly.
 */
package app.playback

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.TrackDto
import app.cache.MusicRepository
import app.cache.OfflineStore as OfflineLibraryRepository
import app.player.PlaybackController as PlayerController

class PlayTrackReference(
    private val playerController: PlayerController,
    private val navController: NavHostController,
    private val scope: CoroutineScope,
    private val offlineRepository: OfflineLibraryRepository,
    private val context: Context,
    private val musicRepository: MusicRepository,
    private val launcher: ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>?>
) : (TrackDto, List<TrackDto>) -> Unit {
    override fun invoke(track: TrackDto, list: List<TrackDto>) {
        // The captured collaborators go first, in constructor order, followed by the track and the
        // list given to this call.
        app.ui.flow.playTrack(
            playerController,
            navController,
            scope,
            offlineRepository,
            context,
            musicRepository,
            launcher,
            track,
            list
        )
    }
}
