package app.playback

import androidx.activity.compose.ManagedActivityResultLauncher
import android.content.Context
import androidx.navigation.NavHostController
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.player.PlaybackController
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.TrackDto

/**
 * A track tapped in a list (kind 6: a search result): it plays through [app.ui.flow.playTrack], with the
 * list it stands in as the queue.
 */
class SongActions(
    private val controller: PlaybackController,
    private val navController: NavHostController,
    private val scope: CoroutineScope,
    private val sources: OfflineStore,
    private val context: Context,
    private val repository: MusicRepository,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val kind: Int,
) : (Any, List<Any>) -> Unit {
    override fun invoke(track: Any, list: List<Any>) {
        app.ui.flow.playTrack(controller, navController, scope, sources, context, repository, launcher, track as TrackDto, list.filterIsInstance<TrackDto>())
    }
}
