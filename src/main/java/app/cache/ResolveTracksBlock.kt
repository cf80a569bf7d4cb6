/*
 * Resolves a list of tracks. Only the seed track and tracks without a stream URL are fetched
 * again, and tracks that still lack one are dropped.
 */
package app.cache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.TrackDto

class ResolveTracksBlock(
    private val tracks: List<TrackDto>,
    private val preferredId: String?,
    private val repository: MusicRepository,
) {
    suspend fun resolve(): List<TrackDto> {
        if (tracks.isEmpty()) return emptyList()
        // A null or blank preferredId falls back to the first track's id as the seed.
        val seedId = preferredId?.takeIf { it.isNotBlank() } ?: tracks.first().resolvedId()
        return tracks.map { track ->
            if (track.resolvedId() == seedId || track.streamUrl.isNullOrBlank()) {
                withContext(Dispatchers.IO) { ResolveTrackBlock(repository, track).resolve() }
            } else {
                track
            }
        }.filter { !it.streamUrl.isNullOrBlank() }
    }
}
