/*
 * Resolves a list of tracks through ResolveTracksBlock on the IO dispatcher. Any thrown error
 * makes it return the input list unchanged, so callers always get a list.
 */
package app.playback

import app.cache.MusicRepository
import app.cache.ResolveTracksBlock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.TrackDto

internal class ResolveTracks(
    private val scope: CoroutineScope,
    private val tracks: List<TrackDto>,
    private val repository: MusicRepository
) {
    suspend fun invoke(): List<TrackDto> {
        // Falls back to the unresolved tracks when resolving fails.
        return try {
            withContext(Dispatchers.IO) { ResolveTracksBlock(tracks, null, repository).resolve() }
        } catch (e: Throwable) {
            tracks
        }
    }
}
