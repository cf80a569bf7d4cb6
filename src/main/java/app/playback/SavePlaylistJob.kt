/*
 * Suspending block launched by the invite's save button. It asks the repository to create a
 * playlist from the share token. It then clears the saving flag and the pending invite on both
 * success and failure, and reports the outcome in a snackbar.
 */
package app.playback

import androidx.navigation.NavHostController
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import app.cache.createSharedPlaylist
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.PlaylistDto

internal class SavePlaylistJob(
    private val snackbar: SnackbarHostState,
    private val repository: MusicRepository,
    private val shareToken: String,
    private val savingFlag: MutableState<Boolean>,
    private val pendingToken: MutableState<String?>,
    private val pendingPlaylist: MutableState<PlaylistDto?>,
    private val navigator: NavHostController
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A thrown exception, a failed cast or a null result all become null and lead to the
        // failure message.
        val playlist = runCatching { repository.createSharedPlaylist(shareToken) as PlaylistDto? }.getOrNull()
        // State is reset before showSnackbar, which suspends until the message is dismissed.
        savingFlag.value = false
        pendingToken.value = null
        pendingPlaylist.value = null
        if (playlist == null) {
            snackbar.showSnackbar("Não foi possível salvar a playlist compartilhada")
        } else {
            snackbar.showSnackbar("Playlist \"" + playlist.resolvedName() + "\" salva na biblioteca")
            // The switch to Library runs only after the success snackbar has closed.
            selectTab(navigator, NavItem.Library)
        }
    }
}
