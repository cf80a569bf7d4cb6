/*
 * Runs the repository search for a PlayCommand's query and returns an empty list on any failure
 * except cancellation.
 */
package app.playback

import app.cache.MusicRepository
import app.command.Command
import app.voice.PlayCommand
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.TrackDto

internal class SearchTracks(
    private val scope: CoroutineScope,
    private val query: Command,
    private val repository: MusicRepository
) {
    suspend fun invoke(): List<TrackDto> {
        return try {
            // The cast sits inside the try, so a command of another type yields an empty list
            // rather than an exception.
            val q = (query as PlayCommand).query
            search(repository, q)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            emptyList()
        }
    }
}
