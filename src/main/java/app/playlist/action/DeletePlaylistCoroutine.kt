/*
 * Deletes one playlist on the server and then updates the shared Compose states. A false result or
 * any exception from the remote call stops everything before a state is touched. On success it
 * clears the open playlist if it was this one. It then reloads the library list, or filters it
 * locally, clears the selection and reports a message.
 */
package app.playlist.action

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.PlaylistDto

internal class DeletePlaylistCoroutine(
    private val playlist: PlaylistDto,
    private val onDeleted: suspend () -> List<PlaylistDto>,
    private val onError: (String) -> Unit,
    private val deleteRemote: suspend (String) -> Boolean,
    private val playlistsState: MutableState<PlaylistDto?>,
    private val libraryState: MutableState<List<PlaylistDto>>,
    private val selectedState: MutableState<PlaylistDto?>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A failed delete call counts as "not deleted"
        if (!runCatching { deleteRemote(playlist.resolvedId()) }.getOrDefault(false)) {
            // Only the error text goes out on failure; the library, open playlist and selection
            // all stay as they were.
            onError("Não foi possível excluir")
            return
        }
        // A null open playlist compares as null, which never equals the deleted id, so it stays
        // null.
        if (playlistsState.value?.resolvedId() == playlist.resolvedId()) {
            playlistsState.value = null
        }
        // Reload the playlists; if that fails, drop the deleted one locally
        libraryState.value = try {
            onDeleted()
        } catch (e: Exception) {
            libraryState.value.filter { it.resolvedId() != playlist.resolvedId() }
        }
        selectedState.value = null
        // The success message travels through the same onError callback as the failure text.
        onError("Playlist excluída")
    }
}
