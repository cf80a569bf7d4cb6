/*
 * Builds the profile screen from stored values each time it is invoked, ignoring its four
 * arguments. Values are passed by name into parameters with different names. The track id becomes
 * genre, the album id becomes decade, and the two click callbacks become artistId and albumId.
 * Only the back action is created per call.
 */
package app.playback

import app.cache.MusicCache
import app.cache.SettingsStore
import app.home.HomeUiState
import app.paging.ModifierScope
import app.screen.ComposeScreens
import app.ui.flow.AppNavigator
import app.ui.flow.NavigationActions

class TrackListScreen(
    private val trackId: String,
    private val albumId: String,
    private val title: String,
    private val pagingSource: ModifierScope,
    private val itemList: SettingsStore,
    private val onItemClick: (String) -> Unit,
    private val onPlayClick: (String) -> Unit,
    private val onBack: () -> Unit,
    private val subtitle: String,
    private val onMore: (String) -> Unit,
    private val musicApi: MusicCache,
    private val stringState: HomeUiState,
    private val navigator: AppNavigator,
) : (Any, Any, Any, Any) -> Any {
    override fun invoke(p1: Any, p2: Any, p3: Any, p4: Any): Any {
        // A blank trackId is replaced by the UI state's greeting, so "" passes the greeting as
        // genre.
        val resolvedGenre = trackId.ifBlank { stringState.greeting }
        ComposeScreens.ProfileScreen(
            genre = resolvedGenre,
            decade = albumId,
            actionLabel = title,
            itemSource = pagingSource,
            pageSize = itemList,
            onBack = NavigationActions(navigator, 8),
            artistId = onItemClick,
            albumId = onPlayClick,
            identityPlugin = onBack,
            title = subtitle,
            description = onMore,
            tagList = musicApi,
        )
        return Unit
    }
}
