/*
 * Renders either an album screen or a playlist screen for one navigation destination, chosen by
 * the constructor's kind value. It is called as a four-argument function. The second argument is
 * cast to a back-stack entry, whose string arguments supply ids, titles and labels. The third is
 * cast to a Composer, and the content is hosted on it. Titles, covers and names are URL-decoded,
 * and blank titles fall back to fixed labels.
 */
package app.playback

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavHostController
import android.content.Context
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.player.PlaybackController
import app.screen.ComposeScreens
import app.ui.compose.AstraComposeUtils
import androidx.navigation.NavBackStackEntry as BackStackEntry
import app.ui.flow.NavigationActions
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.Composer
import app.compose.host
import app.playback.SongActions as TrackFileBlock

/**
 * Both branches share these fields; kind 0 selects the album screen and every other value selects
 * the playlist screen.
 */
class AlbumOrPlaylistScreen(
    private val musicApi: MusicRepository,
    private val bottomPadding: Float,
    private val navigator: NavHostController,
    private val player: PlaybackController,
    private val scope: CoroutineScope,
    private val offlineStore: OfflineStore,
    private val appContext: Context,
    private val playerAction: ManagedActivityResultLauncher<*, *>,
    private val snackbar: SnackbarHostState,
    private val kind: Int,
) : (Any, Any, Any, Any) -> Any {
    /**
     * p1 and p4 are never read, and a wrong type in p2 or p3 makes the cast throw
     * ClassCastException.
     */
    override fun invoke(p1: Any, p2: Any, p3: Any, p4: Any): Any {
        val backStackEntry = p2 as BackStackEntry
        // The arguments bundle may be null, so each lookup goes through ?. and orEmpty and yields
        // "" for a missing key.
        val arguments = backStackEntry.arguments
        (p3 as Composer).host(if (kind == 0) -607200550 else 811544280) {
        // This branch choice matches the group key passed to host above, so each screen keeps its
        // own composition key.
        when (kind) {
            0 -> {
                AstraComposeUtils.AlbumScreen(
                    albumId = arguments?.getString("albumId").orEmpty(),
                    albumTitle = HomeScreens.urlDecode(arguments?.getString("title").orEmpty()).ifBlank { "Álbum" },
                    coverUrl = HomeScreens.urlDecode(arguments?.getString("cover").orEmpty()),
                    emptyLabel = HomeScreens.urlDecode(arguments?.getString("artist").orEmpty()),
                    musicApi = musicApi,
                    onBack = NavigationActions(navigator, 7),
                    trackFileBlock = TrackFileBlock(player, navigator, scope, offlineStore, appContext, musicApi, playerAction, 5),
                    body = LibraryMessageHandler(scope, snackbar, navigator, 1),
                    bottomPadding = bottomPadding,
                )
            }
            else -> {
                // The id is read raw and then URL-decoded, while the "kind" argument is not
                // decoded and becomes "ready" when blank.
                val rawId = arguments?.getString("id").orEmpty()
                ComposeScreens.PlaylistScreen(
                    playlistId = HomeScreens.urlDecode(rawId),
                    playlistName = HomeScreens.urlDecode(arguments?.getString("name").orEmpty()).ifBlank { "Playlist" },
                    emptyMessage = arguments?.getString("kind").orEmpty().ifBlank { "ready" },
                    musicApi = musicApi,
                    onBack = NavigationActions(navigator, 12),
                    trackFileBlock = TrackFileBlock(player, navigator, scope, offlineStore, appContext, musicApi, playerAction, 8),
                    activity = LibraryMessageHandler(scope, snackbar, navigator, 3),
                    bottomPadding = bottomPadding,
                )
            }
        }
        }
        // Unit is returned only to satisfy the Any return type.
        return Unit
    }
}
