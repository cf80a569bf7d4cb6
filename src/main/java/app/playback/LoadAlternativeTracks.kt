/*
 * Loads the tracks related to one track through RelatedTracksLoader on the IO dispatcher, and
 * turns any non-cancellation failure into an empty list.
 */
package app.playback

import app.cache.MusicRepository
import app.cache.RelatedTracksLoader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.TrackDto

internal class LoadAlternativeTracks(
    private val scope: CoroutineScope,
    private val repository: MusicRepository,
    private val track: TrackDto
) {
    /**
     * Any failure while loading related tracks yields an empty list; coroutine cancellation
     * is rethrown.
     */
    suspend fun invoke(): List<TrackDto> {
        return try {
            withContext(Dispatchers.IO) { RelatedTracksLoader(repository, track).load() }
        } catch (e: Throwable) {
            // Catching Throwable would otherwise swallow cancellation and let a cancelled caller
            // go on with an empty list.
            if (e is CancellationException) throw e
            emptyList()
        }
    }
}
