/*
 * Returns favorite track ids from the two-minute id cache unless forced; otherwise fetches tracks
 * on the IO dispatcher, which also refreshes that cache.
 */
package app.cache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun favoriteTrackIds(repository: MusicRepository, forceRefresh: Boolean): Set<String> {
        if (!forceRefresh) {
            repository.freshValue(repository.favoriteIds, 2 * 60 * 1000L)?.let { return it }
        }
        return withContext(Dispatchers.IO) {
            favorites(repository)
        }.map { it.resolvedId() }.toSet()
    }
