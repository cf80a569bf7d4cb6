package app.actions

import androidx.activity.compose.ManagedActivityResultLauncher
import android.content.Context
import androidx.navigation.NavHostController
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.player.PlaybackController
import app.playback.AlbumTracksLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.AlbumDto

/**
 * The play button of an album card (kind 2: the explore screen's new albums): loads the album's
 * tracks and plays the first with the album as its queue, or opens the album when it has none
 * (AlbumTracksLoader).
 */
class TrackActionHandler(
    private val scope: CoroutineScope,
    private val repository: MusicRepository,
    private val controller: PlaybackController,
    private val navController: NavHostController,
    private val offlineStore: OfflineStore,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val kind: Int,
) : (Any) -> Unit {
    override fun invoke(album: Any) {
        scope.launch {
            AlbumTracksLoader(album as AlbumDto, repository, controller, navController, scope, offlineStore, context, launcher).run()
        }
    }
}
