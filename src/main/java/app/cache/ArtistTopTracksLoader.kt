/*
 * Returns an artist's top tracks: a fresh entry in the repository's searchResults map is reused
 * unless forceRefresh is set, otherwise the list is fetched with session credentials and stored
 * back.
 */
package app.cache

import site.selmetec.music.data.model.TrackDto

class ArtistTopTracksLoader internal constructor(private val repository: MusicRepository,
                                                 private val cacheKey: String,
                                                 private val forceRefresh: Boolean) {
    suspend fun load(): List<TrackDto> {
        if (!forceRefresh) {
            // Cached artist top tracks stay valid for five minutes.
            val cached = repository.freshValue<List<TrackDto>>(
                repository.searchResults.get(cacheKey),
                300_000L
            )
            if (cached != null) return cached
        }
        val (email, password) = repository.session.credentials()
        // cacheKey doubles as the artist id, so the stored entry is keyed by the artist it
        // describes.
        val loaded = repository.apiProvider().getArtistTop(email, password, artistId = cacheKey)
        repository.searchResults.put(cacheKey, MusicRepository.wrapTimed(loaded))
        return loaded
    }
}
