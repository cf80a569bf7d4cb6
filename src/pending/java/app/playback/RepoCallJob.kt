package app.playback

import kotlinx.coroutines.flow.FlowCollector
import repository.MusicRepository

/**
 * Returns the repository's result unchanged; failures are not caught here.
 */
private suspend fun removeFromPlaylistCall(
    repository: MusicRepository,
    playlistId: String,
    trackId: String,
): Any? = repository.removeFromPlaylist(playlistId, trackId)

/**
 * Only the name is supplied; the third updatePlaylist argument is always null.
 */
private suspend fun updatePlaylistCall(
    repository: MusicRepository,
    playlistId: String,
    name: String,
): Any? = repository.updatePlaylist(playlistId, name, null)

// Emits each incoming value after passing it through the given transform
private fun <T, R> emitMapped(transform: suspend (T) -> R): suspend FlowCollector<R>.(T) -> Unit =
    { value -> emit(transform(value)) }
