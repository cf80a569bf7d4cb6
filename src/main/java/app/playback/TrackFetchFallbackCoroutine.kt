/*
 * Resolves tracks around the given track on the IO dispatcher and returns them unchanged;
 * exceptions are not caught, so they propagate to the caller.
 */
package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.TrackDto
import app.cache.MusicRepository
import app.cache.ResolveTracksBlock

internal suspend fun trackFetchFallbackCoroutine(
    repository: MusicRepository,
    tracks: List<TrackDto>,
    track: TrackDto
): List<TrackDto> {
    val currentId = track.resolvedId()
    val resolved = withContext(Dispatchers.IO) {
        val repo = repository
        val pool = tracks
        ResolveTracksBlock(pool, currentId, repo).resolve()
    }
    return resolved
}
