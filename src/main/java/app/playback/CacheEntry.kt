/*
 * Creates a playlist by building a PlaylistCreator from the four arguments and running its load()
 * on Dispatchers.IO, returning whatever load() yields.
 */
package app.playback

import app.cache.MusicRepository
import app.cache.PlaylistCreator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CacheEntry(private val repository: MusicRepository) : suspend (String, String, Boolean, String) -> Any? {
    override suspend fun invoke(name: String, description: String, isPublic: Boolean, coverUri: String): Any? {
        // The creator takes coverUri before isPublic, the reverse of invoke's parameter order.
        val playlistCreator = PlaylistCreator(
            repository,
            name,
            description,
            coverUri,
            isPublic
        )
        return withContext(Dispatchers.IO) { playlistCreator.load() }
    }
}
