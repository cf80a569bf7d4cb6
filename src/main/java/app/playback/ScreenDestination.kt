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
import app.player.PlaybackController
import app.state.LibraryState
import kotlinx.coroutines.CoroutineScope

/**
 * A genre (kind 0, browse/genre?name=) or a decade (kind 1, browse/decade?year=&title=), or, from
 * the second constructor, the now-playing screen (kind 2). Their screens are not in the build yet,
 * so the route shows the title it was opened with (the current track's, for now playing).
 */
class ScreenDestination private constructor(
    private val padding: PaddingValues,
    private val playbackController: PlaybackController,
    private val kind: Int,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {

    constructor(
        padding: PaddingValues,
        repository: MusicRepository,
        navController: NavHostController,
        playbackController: PlaybackController,
        coroutineScope: CoroutineScope,
        offlineStore: OfflineStore,
        context: Context,
        launcher: ManagedActivityResultLauncher<*, *>,
        kind: Int,
    ) : this(padding, playbackController, kind)

    constructor(
        playbackController: PlaybackController,
        repository: MusicRepository,
        offlineStore: OfflineStore,
        navController: NavHostController,
        coroutineScope: CoroutineScope,
        library: LibraryState,
        queueState: MutableState<*>,
        playerState: MutableState<*>,
    ) : this(PaddingValues(), playbackController, 2)

    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) =
        composer.host(1530599896 + kind) {
            val title = when (kind) {
                0 -> entry.arguments?.getString("name")
                1 -> entry.arguments?.getString("title")
                else -> playbackController.currentTrack.value?.title
            }
            RouteHeader(title.orEmpty(), padding)
        }
}
