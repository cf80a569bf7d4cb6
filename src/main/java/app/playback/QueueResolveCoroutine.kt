/*
 * Builds the playback queue from similar tracks on the IO dispatcher. If loading throws, it
 * returns the given list instead, or the single track when that list is empty.
 */
package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.TrackDto
import app.cache.MusicRepository
import app.cache.SimilarTracksLoader

internal suspend fun queueResolveCoroutine(
    repository: MusicRepository,
    tracks: List<TrackDto>,
    track: TrackDto
): List<TrackDto> {
    // Any exception from the loader is caught here, cancellation included, and replaced by the
    // fallback.
    val run = runCatching {
        val queue = tracks
        val current = track
        withContext(Dispatchers.IO) {
            SimilarTracksLoader(repository, queue, current).load()
        }
    }
    val fallback = tracks.ifEmpty { listOf(track) }
    return run.getOrDefault(fallback)
}
