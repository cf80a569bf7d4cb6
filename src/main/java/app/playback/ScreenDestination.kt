/*
 * Wraps one RouteContentLambda together with a composer group key, so the nav graph can call a
 * screen as a four-argument function. Both public constructors build the content lambda from their
 * own arguments and choose the key. invoke opens that key's group in the composer it is given and
 * runs the content with the animated scope and the back-stack entry.
 */
package app.playback

import androidx.compose.material3.SnackbarHostState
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
import kotlinx.coroutines.CoroutineScope

/**
 * The nav graph's destination for a genre (kind 0, browse/genre?name=), a decade (kind 1,
 * browse/decade?year=&title=) or, from the second constructor, now playing: it runs the first
 * commit's RouteContentLambda, with the same arguments, in the composer that the nav graph hands
 * it.
 */
class ScreenDestination private constructor(
    private val content: RouteContentLambda,
    private val key: Int,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {

    /**
     * The key grows with kind, so kind 0 gets 1530599896 and kind 1 gets 1530599897. The two
     * browse destinations therefore open separate groups.
     */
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
    ) : this(
        RouteContentLambda(padding, repository, navController, playbackController, coroutineScope, offlineStore, context, launcher, kind),
        1530599896 + kind,
    )

    /**
     * Passes the snackbar state in the slot where the first constructor passes padding, and fixes
     * the lambda's kind at 2. Its key, 1530599898, follows the two keys above.
     */
    constructor(
        playbackController: PlaybackController,
        repository: MusicRepository,
        offlineStore: OfflineStore,
        navController: NavHostController,
        coroutineScope: CoroutineScope,
        library: SnackbarHostState,
        queueState: MutableState<*>,
        playerState: MutableState<*>,
    ) : this(
        RouteContentLambda(library, repository, navController, playbackController, coroutineScope, offlineStore, queueState, playerState, 2),
        1530599898,
    )

    /**
     * changed is not used. The content receives only the scope and the entry, inside the group
     * that host opens for key.
     */
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) =
        composer.host(key) { content(scope, entry) }
}
