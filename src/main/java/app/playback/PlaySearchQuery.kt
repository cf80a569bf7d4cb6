/*
 * Handles a spoken play command. It shows a searching snackbar, runs SearchTracks on the IO
 * dispatcher, and picks the best match for the query, or else the first result. If a track is
 * found, it is played with the full result list and its title and artist are announced. If nothing
 * is found, the query is sent to the search screen instead.
 */
package app.playback

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.navigation.NavHostController
import android.content.Context
import androidx.compose.material3.SnackbarHostState
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.command.Command
import app.voice.PlayCommand
import app.player.PlaybackController
import androidx.compose.runtime.MutableState as ComposeState
import app.ui.flow.playTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PlaySearchQuery(
    private val statusPresenter: SnackbarHostState,
    private val query: Command,
    private val repository: MusicRepository,
    private val controller: PlaybackController,
    private val navigator: NavHostController,
    private val scope: CoroutineScope,
    private val offlineStore: OfflineStore,
    private val context: Context,
    private val listener: ManagedActivityResultLauncher<*, *>,
    private val sink: ComposeState<String>
) {
    suspend fun invoke() {
        // The cast throws unless the command is a PlayCommand.
        val q = (query as PlayCommand).query
        // showSnackbar suspends until the snackbar is dismissed, so the search only starts after
        // that.
        statusPresenter.showSnackbar("Procurando: " + q)
        val results = withContext(Dispatchers.IO) { SearchTracks(this, query, repository).invoke() }
        val best = findBestTrack(q, results) ?: results.firstOrNull()
        if (best != null) {
            playTrack(controller, navigator, scope, offlineStore, context, repository, listener, best, results)
            statusPresenter.showSnackbar("Tocando: " + best.title + " \u2014 " + best.artist)
        } else {
            // The query is sent to the search screen through sink.
            submitSearch(navigator, sink, q)
            statusPresenter.showSnackbar("Nada pra tocar. Mostrando busca.")
        }
    }
}
