package app.playback

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.cache.ExploreCacheStore
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.compose.host
import app.home.HomeUiState
import app.player.PlaybackController
import app.state.LibraryState
import kotlinx.coroutines.CoroutineScope

/**
 * The explore tab's route. Its screen (moods, ready playlists, genres, decades) is not in the build yet, so the route shows its title.
 */
class ExploreDestination(
    private val padding: PaddingValues,
    private val columnCount: Int,
    private val repository: MusicRepository,
    private val state: HomeUiState,
    private val userId: String,
    private val exploreCache: ExploreCacheStore,
    private val navController: NavHostController,
    private val playbackController: PlaybackController,
    private val coroutineScope: CoroutineScope,
    private val offlineStore: OfflineStore,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val library: LibraryState,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) =
        composer.host(-1345622572) { RouteHeader(NavItem.Explore.label, padding) }
}
