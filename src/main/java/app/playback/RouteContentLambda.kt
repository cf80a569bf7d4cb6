/*
 * Builds the composable body of a destination from its back stack entry, using one of three
 * layouts chosen by variant. The two argument-reading variants decode route arguments and pass a
 * label, a query prefix and value, padding, and navigation and playback callbacks to
 * SettingsField. The remaining variant wires callbacks around a snackbar host and two boolean
 * states into TrackDetailSheet. The parameters typed Any are reinterpreted per variant, so the
 * caller must match them to the variant.
 */
package app.playback

import androidx.compose.material3.SnackbarHostState
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.playback.LogLevelDispatcher
import app.ui.flow.NavigationActions
import app.playback.OpenArtistFromTrackRef
import app.playback.OpenEntityRef
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.PaddingValues as ContentPadding
import app.cache.MusicRepository
import app.cache.OfflineStore as OfflineLibraryRepository
import app.player.PlaybackController as PlayerController
import app.lyrics.ui.SetFlagLambda
import app.lyrics.ui.TrackDetailSheet

// Content of the genre (0), decade (1) and track detail (other) destinations.
class RouteContentLambda(
    private val extra: Any,
    private val musicRepository: MusicRepository,
    private val navController: NavHostController,
    private val playerController: PlayerController,
    private val scope: CoroutineScope,
    private val offlineRepository: OfflineLibraryRepository,
    private val contextOrState: Any,
    private val launcherOrState: Any,
    private val variant: Int = 2
) {
    /**
     * Takes an animated scope and a back stack entry, matching the shape of a navigation content
     * block; the default variant 2 selects the track detail branch.
     */
    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, it: NavBackStackEntry) {
        // For variants 0 and 1, extra must be a ContentPadding and contextOrState and
        // launcherOrState a Context and a launcher. Otherwise extra must be a SnackbarHostState and both
        // must be MutableState<Boolean>. A wrong type throws ClassCastException at the cast.
        if (variant == 1) {
            // A missing bundle or key becomes an empty string rather than null, so decoding always
            // receives text.
            val yearStr = it.arguments?.getString("year").orEmpty()
            val year = urlDecode(yearStr)
            val titleStr = it.arguments?.getString("title").orEmpty()
            val title = urlDecode(titleStr)
            // Without a title the label falls back to the decade, e.g. "1990s"
            val label = if (title.isBlank()) "${year}s" else title
            SettingsField(
                label = label,
                queryPrefix = "decade",
                queryValue = year,
                contentPadding = extra as ContentPadding,
                musicRepository = musicRepository,
                onBack = NavigationActions(navController, 5),
                onPlayTrack = OpenEntityRef(navController, 6),
                openAlbum = PlayTrackReference(playerController, navController, scope, offlineRepository, contextOrState as Context, musicRepository, launcherOrState as ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>?>)
            )
            // Returning here keeps the track detail code from also running, since the branches are
            // separate ifs rather than one expression.
            return
        } else if (variant == 0) {
            // The decoded genre serves as both the label and the query value.
            val genreStr = it.arguments?.getString("name").orEmpty()
            val genre = urlDecode(genreStr)
            SettingsField(
                label = genre,
                queryPrefix = "genre",
                queryValue = genre,
                contentPadding = extra as ContentPadding,
                musicRepository = musicRepository,
                onBack = NavigationActions(navController, 4),
                onPlayTrack = OpenEntityRef(navController, 5),
                openAlbum = PlayTrackReference(playerController, navController, scope, offlineRepository, contextOrState as Context, musicRepository, launcherOrState as ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>?>)
            )
            return
        }

        // Variant numbers passed to these helpers select their behaviour inside those classes, not
        // here.
        val onBack = NavigationActions(navController, 9)
        val onOpenMore = LogLevelDispatcher(scope, extra as SnackbarHostState, 1)
        // The remember calls keep one SetFlagLambda per state across recompositions, while the
        // other callbacks are rebuilt on every recomposition.
        val onAddToPlaylist = remember { SetFlagLambda(contextOrState as MutableState<Boolean>, 6) }
        val onShowTrackMenu = remember { SetFlagLambda(launcherOrState as MutableState<Boolean>, 7) }
        // The same snackbar host is cast a second time, so both callbacks share it.
        val onOpenAlbum = OpenArtistFromTrackRef(scope, extra as SnackbarHostState, navController, 2)
        // The last callback ignores its String and calls onOpenAlbum only when a current track is
        // set; with none set it does nothing.
        TrackDetailSheet(
            playerController,
            musicRepository,
            offlineRepository,
            navController,
            onOpenMore,
            onAddToPlaylist,
            onShowTrackMenu,
            { _: String -> playerController.currentTrack.value?.let(onOpenAlbum) }
        )
    }
}
