package app.playback

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.compose.host
import app.player.PlaybackController
import kotlinx.coroutines.CoroutineScope

/**
 * An artist's page (artist/{artistId}). It is not in the build yet, so the route shows its title.
 */
class ArtistDestination(
    private val repository: MusicRepository,
    private val columnCount: Int,
    private val bottomPadding: Float,
    private val navController: NavHostController,
    private val playbackController: PlaybackController,
    private val coroutineScope: CoroutineScope,
    private val offlineStore: OfflineStore,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<*, *>,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) =
        composer.host(-1326256166) { RouteHeader("Artista", PaddingValues(bottom = bottomPadding.dp)) }
}
