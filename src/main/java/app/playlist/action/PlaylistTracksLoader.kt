/*
 * Loads the tracks of the playlist held in playlistState into tracksOutputState, keeping
 * loadingState true while the fetch runs.
 */
package app.playlist.action

import androidx.compose.runtime.MutableState
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto

class PlaylistTracksLoader(
    private val fetchTracks: suspend (String) -> List<TrackDto>,
    private val playlistState: MutableState<PlaylistDto?>,
    private val loadingState: MutableState<Boolean>,
    private val tracksOutputState: MutableState<List<TrackDto>>,
) {
    suspend fun load() {
        // With no playlist set, it returns before touching loadingState or the track list.
        val playlist = playlistState.value ?: return
        loadingState.value = true
        tracksOutputState.value = try {
            fetchTracks(playlist.resolvedId())
        } catch (e: Exception) {
            // A failed fetch shows an empty list rather than keeping the previous tracks.
            emptyList()
        }
        loadingState.value = false
    }
}
