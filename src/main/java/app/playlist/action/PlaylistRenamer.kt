/*
 * Renames a playlist through renameApi and syncs the result into Compose state. On success the
 * returned playlist replaces the open one when their resolved ids match, and the list is reloaded
 * through onSuccess or patched in place if the reload throws. A message is reported and the edit
 * states are cleared. On failure the error text is reported instead. loadingOut is set to false
 * after either outcome.
 */
package app.playlist.action

import androidx.compose.runtime.MutableState
import site.selmetec.music.data.model.PlaylistDto

class PlaylistRenamer(
    private val renameApi: suspend (String, String) -> PlaylistDto,
    private val playlist: PlaylistDto,
    private val newName: String,
    private val onSuccess: suspend () -> List<PlaylistDto>,
    private val onResult: (String) -> Unit,
    private val currentPlaylistState: MutableState<PlaylistDto?>,
    private val playlistsRef: MutableState<List<PlaylistDto>>,
    private val playlistsWrite: MutableState<Boolean>,
    private val editingOut: MutableState<Any?>,
    private val loadingOut: MutableState<Boolean>,
) {
    suspend fun rename() {
        runCatching {
            renameApi(playlist.resolvedId(), newName)
        }.onSuccess { playlistDto ->
            if (currentPlaylistState.value?.resolvedId() == playlistDto.resolvedId()) {
                currentPlaylistState.value = playlistDto
            }
            playlistsRef.value = try {
                onSuccess()
            } catch (e: Exception) {
                // Replaces the entry matching the original playlist's id and keeps the order, so
                // [A, X, B] with X renamed becomes [A, X', B].
                playlistsRef.value.map { item ->
                    if (item.resolvedId() == playlist.resolvedId()) playlistDto else item
                }
            }
            onResult("Playlist renomeada")
            playlistsWrite.value = false
            editingOut.value = null
        }.onFailure {
            onResult(it.message ?: "Não foi possível renomear")
        }
        loadingOut.value = false
    }
}
