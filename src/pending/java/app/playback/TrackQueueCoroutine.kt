package app.playback

import app.cache.MusicRepository
import app.state.LibraryState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.TrackDto

/**
 * Refreshes one track in the repository, then posts a confirmation through the library state.
 */
class TrackQueueCoroutine(
    private val library: LibraryState,
    private val repository: MusicRepository,
    private val track: TrackDto
) : suspend (CoroutineScope) -> Unit {
    /**
     * runCatching also catches CancellationException, so it is rethrown before the
     * message.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // A failed update is ignored; the message is shown only on success.
        val result = runCatching { repository.updateTrack(track.resolvedId()) }
        (result.exceptionOrNull() as? CancellationException)?.let { throw it }
        if (result.isSuccess) LibraryState.showMessage(library, "Atualizado na biblioteca")
    }
}
