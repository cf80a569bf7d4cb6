/*
 * Hosts the genre list on the Composer given as the third argument and feeds it the genres and
 * decades from the home UI state. The stored padding, index, title and caches are passed along
 * with callbacks built fresh on each call. These are navigation actions, playlist routers, song
 * and track handlers, and a level-0 message dispatcher. invoke reads only p3.
 */
package app.playback

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavHostController
import android.content.Context
import app.actions.TrackActionHandler
import app.cache.ExploreCacheStore
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.home.HomeUiState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import app.compose.host
import app.player.PlaybackController
import app.ui.compose.AstraComposeUtils
import app.ui.flow.ReadyPlaylistRouter
import kotlinx.coroutines.CoroutineScope

class PlayerQueueScreen(
    private val pagingSource: PaddingValues,
    private val index: Int,
    private val musicApi: MusicRepository,
    private val stateHolder: HomeUiState,
    private val title: String,
    private val exploreCache: ExploreCacheStore,
    private val navigator: NavHostController,
    private val player: PlaybackController,
    private val scope: CoroutineScope,
    private val offlineStore: OfflineStore,
    private val appContext: Context,
    private val playerAction: ManagedActivityResultLauncher<*, *>,
    private val snackbar: SnackbarHostState,
) : (Any, Any, Any, Any) -> Any {
    /**
     * showGenreList takes its arguments by position, and several share a type (three
     * NavigationAction, two ReadyPlaylistRouter), so reordering them would still compile. Genres
     * and decades are read from stateHolder at call time.
     */
    override fun invoke(p1: Any, p2: Any, p3: Any, p4: Any): Any {
        (p3 as Composer).host(-1345622573) { AstraComposeUtils.showGenreList(
            pagingSource,
            index,
            musicApi,
            stateHolder.genres,
            stateHolder.decades,
            title,
            exploreCache,
            NavigationAction(navigator, 8),
            NavigationAction(navigator, 9),
            NavigationAction(navigator, 10),
            ReadyPlaylistRouter(navigator, 2),
            ReadyPlaylistRouter(navigator, 3),
            SongActions(player, navigator, scope, offlineStore, appContext, musicApi, playerAction, 4),
            TrackActionHandler(scope, musicApi, player, navigator, offlineStore, appContext, playerAction, 2),
            LogLevelDispatcher(scope, snackbar, 0),
        ) }
        return Unit
    }
}
