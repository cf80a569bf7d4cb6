/*
 * Fetches albums for one decade with the session credentials on every call; unlike the other
 * loaders it neither reads nor writes any cache.
 */
package app.cache

import site.selmetec.music.data.model.SearchResponse

class DecadeAlbumsLoader internal constructor(private val repository: MusicRepository, private val decade: String) {
    suspend fun load(): SearchResponse {
        val (email, password) = repository.session.credentials()
        return repository.apiProvider().getDecadeAlbums(
            userEmail = email,
            userPassword = password,
            decade = decade
        )
    }
}
