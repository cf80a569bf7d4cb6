/*
 * Builds the app's navigation graph. Invoking an instance with a NavGraphBuilder registers eleven
 * destinations: four bottom-bar routes taken from NavItem, then the playlist, genre, decade,
 * artist, album, account and now-playing routes. The constructor only stores the shared screen
 * dependencies. invoke hands each destination object the subset it needs and wraps it as
 * composable content. Because the class is a (NavGraphBuilder) -> Unit, an instance fits a NavHost
 * builder block, and nothing is registered until it is invoked.
 */
package app.playback

import androidx.compose.material3.SnackbarHostState
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.cache.ExploreCacheStore
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.cache.SettingsStore
import app.home.HomeUiState
import app.player.PlaybackController
import app.voice.VoiceInputState
import kotlinx.coroutines.CoroutineScope

/**
 * All values are captured at construction, so destinations see a changed query, padding or label
 * only through a new instance. library is a SnackbarHostState and is passed on as is to the
 * explore, library, playlist, album and now-playing destinations.
 */
class AppNavHost(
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
    private val userId: String,
    private val exploreCache: ExploreCacheStore,
    private val library: SnackbarHostState,
    private val voiceInput: VoiceInputState,
    private val searchState: MutableState<String>,
    private val bottomPadding: Float,
    private val settingsStore: SettingsStore,
    private val onAccountUpdate: (Any?) -> Unit,
    private val onAccountSelect: (Any?) -> Unit,
    private val onAccountBack: () -> Unit,
    private val onAccountSetting: (Any?) -> Unit,
    private val queueState: MutableState<*>,
    private val playerState: MutableState<*>
) : (NavGraphBuilder) -> Unit {
    /**
     * Each registration pairs a route pattern with a content object wrapped by
     * composableLambdaInstance. Its integer is a key that differs across all eleven calls, and the
     * true flag turns tracking on.
     */
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        val homeRoute = NavItem.Home.route
        val homeDestination = HomeDestination(
            state, padding, columnCount, query, label, displayName, onOpenAccount, navController,
            playbackController, coroutineScope, offlineStore, context, repository, launcher
        )
        navGraphBuilder.composable(homeRoute, content = composableLambdaInstance(-1091996899, true, homeDestination))

        val exploreRoute = NavItem.Explore.route
        // The explore route is drawn by PlayerQueueScreen. Among the bottom-bar destinations, it
        // alone receives userId and exploreCache.
        val exploreDestination = PlayerQueueScreen(
            padding, columnCount, repository, state, userId, exploreCache, navController,
            playbackController, coroutineScope, offlineStore, context, launcher, library
        )
        navGraphBuilder.composable(exploreRoute, content = composableLambdaInstance(-1345622572, true, exploreDestination))

        val searchRoute = NavItem.Search.route
        // searchState is owned by whoever builds this class, so the search text is kept by that
        // owner rather than by the search destination.
        val searchDestination = ArtistCuriosityRoute(
            padding, state, columnCount, voiceInput, repository, playbackController, navController,
            coroutineScope, offlineStore, context, launcher, searchState
        )
        navGraphBuilder.composable(searchRoute, content = composableLambdaInstance(-626566955, true, searchDestination))

        val libraryRoute = NavItem.Library.route
        // The library route receives both query and label, which LibraryRoute forwards to
        // LibraryScreen after turning a blank label into null.
        val libraryDestination = LibraryRoute(
            state, label, padding, query, navController, repository, coroutineScope, library,
            context, offlineStore, playbackController, launcher
        )
        navGraphBuilder.composable(libraryRoute, content = composableLambdaInstance(92488662, true, libraryDestination))

        // Route placeholders bind to these arguments by name. For
        // ready_playlist/abc?name=Mix&kind=x, id is taken from the path segment abc, while name
        // and kind come from the query string.
        val playlistArguments = listOf(
            navArgument("id", NavArgumentBuilders.idArgument),
            navArgument("name", NavArgumentBuilders.nameArgument),
            navArgument("kind", NavArgumentBuilders.kindArgument)
        )
        // CollectionDestination serves both playlists (trailing 1 here) and albums (trailing 0
        // below). Both are given bottomPadding as a Float rather than the PaddingValues the
        // bottom-bar routes get.
        val playlistDestination = CollectionDestination(
            repository, bottomPadding, navController, playbackController, coroutineScope,
            offlineStore, context, launcher, library, 1
        )
        navGraphBuilder.composable(
            "ready_playlist/{id}?name={name}&kind={kind}",
            playlistArguments,
            content = composableLambdaInstance(811544279, true, playlistDestination)
        )

        // Genre and decade have no path segment, so every value arrives as a query parameter, e.g.
        // browse/genre?name=Jazz.
        val genreArguments = listOf(navArgument("name", NavArgumentBuilders.genreNameArgument))
        // Genre and decade share ScreenDestination and differ only in the trailing 0 or 1.
        val genreDestination = ScreenDestination(
            padding, repository, navController, playbackController, coroutineScope,
            offlineStore, context, launcher, 0
        )
        navGraphBuilder.composable(
            "browse/genre?name={name}",
            genreArguments,
            content = composableLambdaInstance(1530599896, true, genreDestination)
        )

        // For browse/decade?year=1990&title=Nineties, year binds to 1990 and title to Nineties.
        val decadeArguments = listOf(
            navArgument("year", NavArgumentBuilders.yearArgument),
            navArgument("title", NavArgumentBuilders.decadeTitleArgument)
        )
        val decadeDestination = ScreenDestination(
            padding, repository, navController, playbackController, coroutineScope,
            offlineStore, context, launcher, 1
        )
        navGraphBuilder.composable(
            "browse/decade?year={year}&title={title}",
            decadeArguments,
            content = composableLambdaInstance(-2045311783, true, decadeDestination)
        )

        // artistId is a required path segment: artist/42 binds artistId to 42.
        val artistArguments = listOf(navArgument("artistId", NavArgumentBuilders.artistIdArgument))
        val artistDestination = ArtistDestination(
            repository, columnCount, bottomPadding, navController, playbackController,
            coroutineScope, offlineStore, context, launcher
        )
        navGraphBuilder.composable(
            "artist/{artistId}",
            artistArguments,
            content = composableLambdaInstance(-1326256166, true, artistDestination)
        )

        // Album title, cover and artist ride in the query string next to the albumId path segment,
        // so all four come from the route itself.
        val albumArguments = listOf(
            navArgument("albumId", NavArgumentBuilders.albumIdArgument),
            navArgument("title", NavArgumentBuilders.albumTitleArgument),
            navArgument("cover", NavArgumentBuilders.coverArgument),
            navArgument("artist", NavArgumentBuilders.artistArgument)
        )
        val albumDestination = CollectionDestination(
            repository, bottomPadding, navController, playbackController, coroutineScope,
            offlineStore, context, launcher, library, 0
        )
        navGraphBuilder.composable(
            "album/{albumId}?title={title}&cover={cover}&artist={artist}",
            albumArguments,
            content = composableLambdaInstance(-607200549, true, albumDestination)
        )

        // The account destination is the only one given the settings store and the four account
        // callbacks. It also reads displayName, userId, query, label and state.
        val accountDestination = AccountDestination(
            displayName, userId, query, padding, settingsStore, onAccountUpdate, onAccountSelect,
            onAccountBack, label, onAccountSetting, repository, state, navController
        )
        navGraphBuilder.composable("account", content = composableLambdaInstance(111855068, true, accountDestination))

        // now_playing builds ScreenDestination with a different argument list that carries
        // queueState and playerState. Its route declares no arguments.
        val nowPlayingDestination = ScreenDestination(
            playbackController, repository, offlineStore, navController, coroutineScope,
            library, queueState, playerState
        )
        navGraphBuilder.composable("now_playing", content = composableLambdaInstance(-1723561174, true, nowPlayingDestination))
    }
}
