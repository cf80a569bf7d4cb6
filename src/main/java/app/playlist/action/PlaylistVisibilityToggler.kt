/*
 * Flips a playlist between public and private through visibilityApi, sending its id, its name and
 * the negated isPublic. On success the returned playlist replaces the open playlist and list
 * entries that have the same resolved id, and it becomes the selected playlist. The message is
 * chosen from the returned isPublic, not from the requested value. Failures only report the error
 * text.
 */
package app.playlist.action

import androidx.compose.runtime.MutableState
import site.selmetec.music.data.model.PlaylistDto

class PlaylistVisibilityToggler(
    private val visibilityApi: suspend (String, String, Boolean) -> PlaylistDto,
    private val playlist: PlaylistDto,
    private val onMessage: (String) -> Unit,
    private val currentPlaylistState: MutableState<PlaylistDto?>,
    private val playlistsState: MutableState<List<PlaylistDto>>,
    private val selectedState: MutableState<PlaylistDto?>,
) {
    suspend fun toggle() {
        runCatching {
            visibilityApi(
                playlist.resolvedId(),
                playlist.resolvedName(),
                playlist.isPublic.not()
            )
        }.onSuccess { playlistDto ->
            if (currentPlaylistState.value?.resolvedId() == playlistDto.resolvedId()) {
                currentPlaylistState.value = playlistDto
            }
            // Entries are patched by the returned id; unlike PlaylistRenamer, no reload is
            // requested here.
            playlistsState.value = playlistsState.value.map { item ->
                if (item.resolvedId() == playlistDto.resolvedId()) playlistDto else item
            }
            // Set every time, even if another playlist was selected before.
            selectedState.value = playlistDto
            onMessage(if (playlistDto.isPublic) "Playlist pública" else "Playlist privada")
        }.onFailure {
            onMessage(it.message ?: "Não foi possível alterar")
        }
    }
}
