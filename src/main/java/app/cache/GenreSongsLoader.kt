/*
 * Fetches one genre's songs from the API with the session's token and user id, without caching.
 */
package app.cache

import app.cache.MusicRepository

internal class GenreSongsLoader(
    private val repository: MusicRepository,
    private val genre: String,
) {
    suspend fun load() =
            run {
                val (token, userId) = repository.session.requireSession()
                repository.api().getGenreSongs(token, userId, genre = genre)
            }
}
