/*
 * Renders the search screen as a navigation destination. When invoked, it takes the genre list
 * from the home UI state and bundles the repositories, playback controller, navigation controller,
 * coroutine scope and result launcher into action objects. It hands these, with the current query
 * text, to SearchScreen. Every action except the clear-query callback is rebuilt on each
 * invocation. That callback lives in the composer's remembered slot, so one instance survives
 * recompositions.
 */
package app.playback

import androidx.activity.compose.ManagedActivityResultLauncher
import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.home.HomeUiState
import app.player.PlaybackController
import app.search.SearchScreen
import app.compose.host
import app.ui.flow.StateUpdateAction
import app.voice.VoiceInputState
import kotlinx.coroutines.CoroutineScope

class ArtistCuriosityRoute(
    private val paddingValues: PaddingValues,
    private val uiState: HomeUiState,
    private val selectedIndex: Int,
    private val voiceInputState: VoiceInputState,
    private val musicRepository: MusicRepository,
    private val playbackController: PlaybackController,
    private val navController: NavHostController,
    private val coroutineScope: CoroutineScope,
    private val sourceRepository: OfflineStore,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val searchQuery: MutableState<String>,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    /**
     * The scope, entry and flags come from the caller, while everything SearchScreen receives is
     * taken from the constructor fields or built here.
     */
    override fun invoke(composable: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, flags: Int) {
        val items = uiState.genres
        val loadAction = SearchLoadCoroutine(musicRepository)
        val songActions = SongActions(
            playbackController,
            navController,
            coroutineScope,
            sourceRepository,
            context,
            musicRepository,
            launcher,
            6,
        )
        val onArtistClick = NavigationAction(navController, 11)
        val onAlbumClick = NavigationAction(navController, 12)
        val onPlaylistClick = NavigationAction(navController, 13)
        // The query is read as a plain String, so SearchScreen sees it as it stood at this
        // invocation rather than getting the state itself.
        val query = searchQuery.value

        // Remembered callback that updates the search query state
        composer.startReplaceableGroup(-1720194358)
        var clearQuery = composer.rememberedValue()
        // Composer.Empty means the slot has never been written, so the action is created on first
        // composition only and reused after that.
        if (clearQuery === Composer.Empty) {
            clearQuery = StateUpdateAction(searchQuery, 8)
            composer.updateRememberedValue(clearQuery)
        }
        @Suppress("UNCHECKED_CAST")
        val onClearQuery = clearQuery as () -> Unit
        // Closes the group opened above; the start and end calls must stay paired around the
        // remembered read.
        composer.endReplaceableGroup()

        // The search field takes no focus request from here: the voice state drives the shell's
        // microphone, and a voice search arrives as the pending query.
        composer.host(-1720194359) {
            SearchScreen(
                paddingValues, items, selectedIndex, loadAction, songActions, onArtistClick, onAlbumClick, onPlaylistClick,
                query, onClearQuery, {}, false,
            )
        }
    }
}
