package app.playback

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.compose.host
import app.home.HomeUiState
import app.player.PlaybackController
import app.state.LibraryState
import kotlinx.coroutines.CoroutineScope

/**
 * The library tab ("Você") while its screen (LibraryRoute and the LibraryScreen that it calls,
 * still in src/pending) is not in the build: the route shows its title. It takes LibraryRoute's
 * arguments, so that the nav graph goes back to LibraryRoute once that builds.
 */
class LibraryDestination(
    private val state: HomeUiState,
    private val label: String,
    private val padding: PaddingValues,
    private val query: String,
    private val navController: NavHostController,
    private val repository: MusicRepository,
    private val coroutineScope: CoroutineScope,
    private val library: LibraryState,
    private val context: Context,
    private val offlineStore: OfflineStore,
    private val playbackController: PlaybackController,
    private val launcher: ManagedActivityResultLauncher<*, *>,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) =
        composer.host(92488662) { RouteHeader(NavItem.Library.label, padding) }
}
