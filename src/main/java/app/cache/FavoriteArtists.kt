/*
 * Returns favorite artists, reusing the cached list within a two-minute limit unless forced, and
 * otherwise fetching them with the session credentials.
 */
package app.cache

import site.selmetec.music.data.model.ArtistDto

suspend fun favoriteArtists(repository: MusicRepository, forceRefresh: Boolean): List<ArtistDto> {
        if (!forceRefresh) {
            val cachedValue = repository.freshValue<List<ArtistDto>>(repository.favoriteArtistsCache, 2 * 60 * 1000L)
            if (cachedValue is List<*>) return cachedValue as List<ArtistDto>
        }
        val (userId, token) = repository.session.credentials()
        val result = repository.apiProvider().getFavoriteArtists(userId, token)
        repository.favoriteArtistsCache = repository.wrapTimed(result)
        // Also caches the set of non-blank artist ids with the same timestamping, so id lookups
        // match the list just fetched.
        repository.favoriteArtistIds = result
            .map { it.resolvedId() }
            .filter { it.isNotBlank() }
            .toSet()
            .let { repository.wrapTimed(it) }
        return result
    }
