package app.playback

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.compose.host
import app.player.PlaybackController
import app.state.LibraryState
import kotlinx.coroutines.CoroutineScope

/**
 * An album (kind 0, album/{albumId}) or a ready playlist (kind 1, ready_playlist/{id}). Their screen is not in the build yet, so the route shows the title it was opened with.
 */
class CollectionDestination(
    private val repository: MusicRepository,
    private val bottomPadding: Float,
    private val navController: NavHostController,
    private val playbackController: PlaybackController,
    private val coroutineScope: CoroutineScope,
    private val offlineStore: OfflineStore,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val library: LibraryState,
    private val kind: Int,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) =
        composer.host(811544279) { RouteHeader(java.net.URLDecoder.decode(entry.arguments?.getString(if (kind == 0) "title" else "name").orEmpty(), "UTF-8"), PaddingValues(bottom = bottomPadding.dp)) }
}
