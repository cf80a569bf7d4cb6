/*
 * Performs one create-playlist request and applies its outcome to shared Compose state. create()
 * calls the API with the already trimmed playlistName, a freshly trimmed nameInput, the public
 * flag and the description. On success it refreshes the playlist list, reports a message, closes
 * the create form and resets its inputs; on failure it reports the error text and leaves the
 * inputs as typed. loadingState is cleared afterwards in both cases.
 */
package app.playlist.action

import androidx.compose.runtime.MutableState
import site.selmetec.music.data.model.PlaylistDto

class PlaylistCreator(
    private val createPlaylistApi: suspend (String, String, Boolean, String) -> PlaylistDto,
    private val playlistName: String,
    private val nameInput: MutableState<String>,
    private val publicInput: MutableState<Boolean>,
    private val descriptionInput: MutableState<String>,
    private val onSuccess: suspend () -> List<PlaylistDto>,
    private val onResult: (String) -> Unit,
    private val playlistsState: MutableState<List<PlaylistDto>>,
    private val creatingState: MutableState<Boolean>,
    private val nameState: MutableState<String>,
    private val titleState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
) {
    suspend fun create() {
        val trimmedName = nameInput.value.trim()
        runCatching {
            createPlaylistApi(
                playlistName,
                trimmedName,
                publicInput.value,
                descriptionInput.value
            )
        }.onSuccess { playlistDto ->
            playlistsState.value = try {
                // The reloaded list replaces playlistsState; if the reload throws, the new
                // playlist is put first in the current list instead, so [A, B] becomes [New, A,
                // B].
                onSuccess()
            } catch (e: Exception) {
                listOf(playlistDto) + playlistsState.value
            }
            onResult("Playlist \"$playlistName\" criada")
            creatingState.value = false
            nameState.value = ""
            nameInput.value = ""
            publicInput.value = false
            descriptionInput.value = ""
            titleState.value = "Playlists"
        }.onFailure {
            onResult(it.message ?: "Não foi possível criar")
        }
        // Runs after both branches, releasing the guard that CreatePlaylistAction set.
        loadingState.value = false
    }
}
