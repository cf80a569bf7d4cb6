/*
 * Returns favorite artist ids from the two-minute id cache unless forced, and otherwise derives
 * them from freshly fetched artists.
 */
package app.cache

import app.util.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun favoriteArtistIds(repository: MusicRepository, forceRefresh: Boolean): Set<String> {
        if (!forceRefresh) {
            repository.freshValue(repository.favoriteArtistIds, 2 * 60 * 1000L)?.let { return it }
        }
        return withContext(Dispatchers.IO) {
            // Passes true so the artist list is refetched and both artist caches are refreshed
            // together.
            favoriteArtists(repository, true)
        }.map { it.resolvedId() }.filter { StringUtils.isNotBlank(it) }.toSet()
    }
