package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import app.cache.MusicRepository
import app.cache.UpdatePlaylistBlock
import app.cache.removeFromPlaylistCoroutine

/**
 * Returns the repository's result unchanged; failures are not caught here.
 */
private suspend fun removeFromPlaylistCall(
    repository: MusicRepository,
    playlistId: String,
    trackId: String,
): Any? = repository.removeFromPlaylistCoroutine(playlistId, trackId)

/**
 * Only the name is supplied; the third updatePlaylist argument is always null.
 */
private suspend fun updatePlaylistCall(
    repository: MusicRepository,
    playlistId: String,
    name: String,
): Any? = UpdatePlaylistBlock(repository, playlistId, name, null).update()

/** The library's playlist calls on the IO dispatcher: kind 0 removes a track, kind 1 renames. */
class RepositoryTask(private val repository: MusicRepository, private val kind: Int) : suspend (String, String) -> Any? {
    override suspend fun invoke(playlistId: String, value: String): Any? = withContext(Dispatchers.IO) {
        if (kind == 0) removeFromPlaylistCall(repository, playlistId, value) else updatePlaylistCall(repository, playlistId, value)
    }
}

// Emits each incoming value after passing it through the given transform
private fun <T, R> emitMapped(transform: suspend (T) -> R): suspend FlowCollector<R>.(T) -> Unit =
    { value -> emit(transform(value)) }
