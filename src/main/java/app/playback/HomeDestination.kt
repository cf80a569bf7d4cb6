package app.playback

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.compose.host
import app.home.HomeUiState
import app.player.PlaybackController
import app.ui.compose.HomeScreen
import app.ui.flow.NavigationActions
import kotlinx.coroutines.CoroutineScope

/**
 * The home tab's route: HomeScreen over the home state. [query] and [label] are the avatar preset
 * and photo, [displayName] the name for the greeting; [onOpenAccount] is the shell's reload of the
 * feed ("Tentar novamente"), while the avatar opens the account route. A feed card opens its route;
 * a tab chip or "Ver tudo" switches tab; a track plays with its section as the queue.
 */
class HomeDestination(
    private val state: HomeUiState,
    private val padding: PaddingValues,
    private val columnCount: Int,
    private val query: String,
    private val label: String,
    private val displayName: String,
    private val onOpenAccount: () -> Unit,
    private val navController: NavHostController,
    private val playbackController: PlaybackController,
    private val coroutineScope: CoroutineScope,
    private val offlineStore: OfflineStore,
    private val context: Context,
    private val repository: MusicRepository,
    private val launcher: ManagedActivityResultLauncher<*, *>,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {

    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) =
        composer.host(-1091996899) {
            val current = playbackController.currentTrackState.collectAsState().value
            val highlight = if (current == null) -1 else state.recent.indexOfFirst { it.resolvedId() == current.resolvedId() }
            val selectTab: (NavItem) -> Unit = { tab -> navController.navigate(tab.route) { NavConfigLambda.INSTANCE_14(this) } }
            HomeScreen(
                state, padding, highlight, query.ifBlank { null }, label.ifBlank { null }, displayName,
                { NavigationActions(navController, 3)() }, onOpenAccount, { route -> navController.navigate(route) },
                selectTab, selectTab, selectTab,
                { track ->
                    app.ui.flow.playTrack(
                        playbackController, navController, coroutineScope, offlineStore, context, repository, launcher,
                        track, if (track in state.recent) state.recent else state.flow,
                    )
                },
            )
        }
}
