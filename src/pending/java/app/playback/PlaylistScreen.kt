/*
 * Builds the home screen from stored state and callbacks each time it is invoked, ignoring all
 * four arguments. The kind shown falls back to the UI state's greeting when it is blank.
 * Navigation and track-action objects are created fresh per call from the shared navigator. All
 * values reach homeScreen by position, so their order must match its parameters.
 */
package app.playback

import android.content.Context
import app.cache.MusicCache
import app.cache.OfflineStore
import app.home.HomeUiState
import app.identity.ManagedActivityResultLauncher
import app.paging.ModifierScope
import app.player.PlaybackController
import app.ui.compose.homeScreen
import app.ui.flow.AppNavigator
import app.ui.flow.NavigationActions
import kotlinx.coroutines.CoroutineScope

class PlaylistScreen(
    private val stringProvider: HomeUiState,
    private val pagingSource: ModifierScope,
    private val pageSize: Int,
    private val title: String,
    private val subtitle: String,
    private val kind: String,
    private val onClick: () -> Unit,
    private val navigator: AppNavigator,
    private val imageLoader: PlaybackController,
    private val scope: CoroutineScope,
    private val playerState: OfflineStore,
    private val appContext: Context,
    private val musicApi: MusicCache,
    private val playerAction: ManagedActivityResultLauncher,
) : (Any, Any, Any, Any) -> Any {
    override fun invoke(p1: Any, p2: Any, p3: Any, p4: Any): Any {
        // A blank kind such as "" or "  " becomes the greeting, while "mix" stays "mix".
        val resolvedKind = kind.ifBlank { stringProvider.greeting }
        homeScreen(
            stringProvider,
            pagingSource,
            pageSize,
            title,
            subtitle,
            resolvedKind,
            NavigationActions(navigator, 3),
            onClick,
            TrackFileBlock(imageLoader, navigator, scope, playerState, appContext, musicApi, playerAction, 0),
            NavigationCallback(navigator, 1),
            NavigationCallback(navigator, 2),
            NavigationCallback(navigator, 3),
            NavigationCallback(navigator, 4),
        )
        return Unit
    }
}
