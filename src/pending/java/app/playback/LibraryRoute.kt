package app.playback

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.home.HomeUiState
import app.offline.OfflineActions
import app.player.PlaybackController
import app.playback.LibraryScreen
import app.state.LibraryState
import kotlinx.coroutines.CoroutineScope

/**
 * Content of the library navigation route, rebuilt by Compose on each composition of that
 * destination.
 */
class LibraryRoute(
    private val state: HomeUiState,
    private val label: String,
    private val padding: z.ap_2,
    private val query: String,
    private val navController: NavHostController,
    private val repository: MusicRepository,
    private val coroutineScope: CoroutineScope,
    private val library: LibraryState,
    private val context: Context,
    private val offlineStore: OfflineStore,
    private val playbackController: PlaybackController,
    private val launcher: e.g_2
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry, composer: Composer, changed: Int) {
        // A blank greeting falls back to "A", so the screen never receives a blank one.
        val h = state.greeting.ifBlank { "A" }
        // A blank label is passed as null rather than as a blank string.
        val labelOrNull = label.ifBlank { null }
        // The last three arguments are the Compose changed and default masks.
        LibraryScreen(
            padding,
            h,
            H.v_2(navController, 11),
            LibraryLoadTask(repository),
            LibraryReloadTask(repository),
            LibraryCoroutine(repository),
            CacheEntry(repository),
            RepositoryTask(repository, 1),
            ChangeVisibilityAction(repository),
            H.w_2(coroutineScope, library, repository, context, 5),
            LibraryUpdateTask(repository),
            RepositoryTask(repository, 0),
            LibrarySaveTask(repository),
            OfflineLoadTask(offlineStore),
            OfflineActions(offlineStore, 7),
            OfflineUpdateTask(offlineStore),
            PlaybackActions(playbackController, navController, coroutineScope, offlineStore, context, repository, launcher, 7),
            NavigateActions(navController, 14),
            NavigateActions(navController, 15),
            query,
            labelOrNull,
            H.v_2(navController, 10),
            LibraryMessageAction(coroutineScope, library, 2),
            composer,
            153391104,
            266824,
            0
        )
    }
}
