package app.playback

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.compose.host
import app.home.HomeUiState
import app.player.PlaybackController
import app.voice.VoiceInputState
import kotlinx.coroutines.CoroutineScope

/**
 * The search tab's route. Its screen is not in the build yet, so the route shows its title.
 */
class SearchDestination(
    private val padding: PaddingValues,
    private val state: HomeUiState,
    private val columnCount: Int,
    private val voiceInput: VoiceInputState,
    private val repository: MusicRepository,
    private val playbackController: PlaybackController,
    private val navController: NavHostController,
    private val coroutineScope: CoroutineScope,
    private val offlineStore: OfflineStore,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val searchState: MutableState<*>,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) =
        composer.host(-626566955) { RouteHeader(NavItem.Search.label, padding) }
}
