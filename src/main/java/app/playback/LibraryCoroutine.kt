/*
 * Fetches the repository's playlists through playlistsCoroutine on Dispatchers.IO, so a
 * main-thread caller can await it without blocking.
 */
package app.playback

import app.cache.MusicRepository
import app.cache.playlistsCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LibraryCoroutine(private val repository: MusicRepository) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return withContext(Dispatchers.IO) { repository.playlistsCoroutine() }
    }
}
