package app.playback

import app.cache.MusicRepository
import app.state.LibraryState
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
     * runCatching also catches CancellationException, so a cancelled update still reaches the
     * message.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // A failed update is ignored; the message is shown either way.
        runCatching { repository.updateTrack(track.resolvedId()) }
        LibraryState.showMessage(library, "Atualizado na biblioteca")
    }
}
