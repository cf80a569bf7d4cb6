/*
 * Fetches one genre's albums from the API with the session's token and user id, without any
 * caching.
 */
package app.cache

import app.cache.MusicRepository

internal class GenreAlbumsLoader(
    private val repository: MusicRepository,
    private val genre: String,
) {
    suspend fun load() =
            run {
                val (token, userId) = repository.session.requireSession()
                repository.api().getGenreAlbums(token, userId, genre = genre)
            }
}
