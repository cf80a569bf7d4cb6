/*
 * Builds the artist header screen for one navigation destination. It reads the artist id from the
 * back-stack entry and hosts the content on the Composer it is given. Like the other screen
 * functions, it takes four untyped arguments and uses only the second and third. Back, playlist
 * and track-action callbacks are created fresh on each call from the stored navigator, player,
 * scope and stores. gridColumns and bottomPadding are passed through unchanged.
 */
package app.playback

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.navigation.NavHostController
import android.content.Context
import androidx.compose.runtime.Composer
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.compose.host
import app.player.PlaybackController
import app.screen.ComposeScreens
import androidx.navigation.NavBackStackEntry as BackStackEntry
import app.ui.flow.NavigationActions
import kotlinx.coroutines.CoroutineScope
import app.playback.NavigationAction as NavigationCallback
import app.playback.SongActions as TrackFileBlock

class ArtistScreen(
    private val musicApi: MusicRepository,
    private val gridColumns: Int,
    private val bottomPadding: Float,
    private val navigator: NavHostController,
    private val player: PlaybackController,
    private val scope: CoroutineScope,
    private val offlineStore: OfflineStore,
    private val appContext: Context,
    private val playerAction: ManagedActivityResultLauncher<*, *>,
) : (Any, Any, Any, Any) -> Any {
    /**
     * p2 must be a NavBackStackEntry and p3 a Composer, or the casts throw.
     */
    override fun invoke(p1: Any, p2: Any, p3: Any, p4: Any): Any {
        val back = p2 as BackStackEntry
        // A missing bundle or key gives an empty artist id, which is passed on as it is; unlike
        // the album route, it is not URL-decoded.
        val artistId = back.arguments?.getString("artistId").orEmpty()
        (p3 as Composer).host(-1326256166) { ComposeScreens.ArtistHeader(
            artistId = artistId,
            musicApi = musicApi,
            onBack = NavigationActions(navigator, 6),
            onPlaylistsClick = NavigationCallback(navigator, 7),
            trackFileBlock = TrackFileBlock(player, navigator, scope, offlineStore, appContext, musicApi, playerAction, 3),
            gridColumns = gridColumns,
            bottomPadding = bottomPadding,
        ) }
        return Unit
    }
}
