/*
 * Renders the library destination that AppNavHost registers. Each time the content runs, it
 * derives a display name and an optional label, then calls LibraryScreen with newly built action
 * objects. Each of those objects wraps the repository, offline store, navigation controller,
 * playback controller or snackbar state. Several classes appear twice with different trailing
 * integers (RepositoryTask 1 and 0, NavigationActions 11 and 10, NavigationAction 14 and 15), so
 * one class is set up two ways. The animation scope and back stack entry are never read.
 */
package app.playback

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SnackbarHostState
import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.home.HomeUiState
import app.offline.OfflineActions
import app.player.PlaybackController
import app.playback.LibraryScreen
import app.ui.flow.NavigationActions
import kotlinx.coroutines.CoroutineScope

/**
 * Constructor values are captured once, so the screen sees new ones only when AppNavHost builds a
 * new instance.
 */
class LibraryRoute(
    private val state: HomeUiState,
    private val label: String,
    private val padding: PaddingValues,
    private val query: String,
    private val navController: NavHostController,
    private val repository: MusicRepository,
    private val coroutineScope: CoroutineScope,
    private val library: SnackbarHostState,
    private val context: Context,
    private val offlineStore: OfflineStore,
    private val playbackController: PlaybackController,
    private val launcher: ManagedActivityResultLauncher<*, *>
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    /**
     * Matches the content signature of a navigation composable, so AppNavHost can pass an instance
     * straight to composableLambdaInstance.
     */
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry, composer: Composer, changed: Int) {
        // A blank userName, e.g. "" or "  ", is replaced by "A", so LibraryScreen always gets a
        // non-blank name.
        val h = state.userName.ifBlank { "A" }
        // A blank label becomes null, so LibraryScreen receives either real text or null, never an
        // empty string.
        val labelOrNull = label.ifBlank { null }
        // The last three arguments are the Compose changed and default masks.
        LibraryScreen(
            padding,
            h,
            NavigationActions(navController, 11),
            LibraryLoadTask(repository),
            LibraryReloadTask(repository),
            LibraryCoroutine(repository),
            CacheEntry(repository),
            RepositoryTask(repository, 1),
            ChangeVisibilityAction(repository),
            EditPlaylistAction(repository),
            SharePlaylistAction(coroutineScope, library, repository, context, 5),
            LibraryUpdateTask(repository),
            RepositoryTask(repository, 0),
            LibrarySaveTask(repository),
            OfflineLoadTask(offlineStore),
            OfflineActions(offlineStore, 7),
            OfflineUpdateTask(offlineStore),
            SongActions(playbackController, navController, coroutineScope, offlineStore, context, repository, launcher, 7),
            NavigationAction(navController, 14),
            NavigationAction(navController, 15),
            query,
            labelOrNull,
            NavigationActions(navController, 10),
            LogLevelDispatcher(coroutineScope, library, 2),
            composer,
            153391104,
            266824,
            0
        )
    }
}
