/*
 * Removes one track from one playlist through the injected suspend call and reports the outcome
 * via onMessage; a thrown exception counts as failure because runCatching turns it into false.
 */
package app.playlist.action

import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto
import androidx.compose.runtime.MutableState

class RemoveTrackFromPlaylist(
    private val onMessage: (String) -> Unit,
    private val removeTrack: suspend (String, String) -> Boolean,
    private val playlist: PlaylistDto,
    private val track: TrackDto,
    private val tracksState: MutableState<List<TrackDto>>,
) {
    suspend operator fun invoke() {
        val outcome = runCatching { removeTrack(playlist.resolvedId(), track.resolvedId()) }.getOrDefault(false)
        if (outcome) {
            // Filtering by resolved id rather than by reference drops every copy of that track
            // from the shown list.
            tracksState.value = tracksState.value.filterNot { it.resolvedId() == track.resolvedId() }
            onMessage("Removida da playlist")
        } else {
            onMessage("Não foi possível remover")
        }
    }
}
