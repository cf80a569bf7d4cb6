/*
 * Resolves a single track again through ResolveTrackBlock on the IO dispatcher and returns the
 * result, which may be null.
 */
package app.playback

import app.cache.MusicRepository
import app.cache.ResolveTrackBlock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.TrackDto

internal class RefreshTrackStream(
    private val repository: MusicRepository,
    private val track: TrackDto
) {
    suspend fun invoke(): TrackDto? = withContext(Dispatchers.IO) { ResolveTrackBlock(repository, track).resolve() }
}
