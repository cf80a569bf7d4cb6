/*
 * Loads an album's tracks, returning a cached list from artistsByName when no refresh is forced,
 * and otherwise asking the API up to three times. A non-empty API result is stored with wrapTimed
 * and returned. If every attempt is empty or fails, the cache entry is dropped and the last
 * failure, if any, is rethrown.
 */
package app.cache

import kotlinx.coroutines.delay
import site.selmetec.music.data.model.TrackDto

suspend fun loadAlbumTracks(
    albumId: String,
    repository: MusicRepository,
    forceRefresh: Boolean
): List<TrackDto> {
    val normalizedAlbumId = albumId.trim()
    // A blank id returns an empty list without reading the cache or calling the API.
    if (normalizedAlbumId.isEmpty()) return emptyList()

    if (!forceRefresh) {
        val cached = repository.artistsByName[normalizedAlbumId]
        if (cached.isFresh(300_000L)) {
            // An empty cached list is not returned, so the code goes on to the network.
            val cachedTracks = cached?.value as List<TrackDto>?
            if (!cachedTracks.isNullOrEmpty()) return cachedTracks
        }
    }

    val (userId, token) = repository.session.credentials()
    var lastError: Exception? = null
    // Up to three attempts; an empty result or a failure waits a little longer each time.
    for (attempt in 0 until 3) {
        try {
            val albumTracks = repository.apiProvider().getAlbumTracks(
                username = userId,
                password = token,
                albumId = normalizedAlbumId
            )
            if (albumTracks.isNotEmpty()) {
                repository.artistsByName[normalizedAlbumId] = MusicRepository.wrapTimed(albumTracks)
                return albumTracks
            }
        } catch (exception: Exception) {
            lastError = exception
        }
        if (attempt < 2) {
            // The pauses are 350 and then 700; there is no pause after the third attempt.
            delay((attempt + 1) * 350L)
        }
    }
    // A stale list is removed after three empty or failed attempts; an empty list is returned only
    // when no attempt threw.
    repository.artistsByName.remove(normalizedAlbumId)
    lastError?.let { throw it }
    return emptyList()
}
