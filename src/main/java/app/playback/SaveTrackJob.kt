/*
 * Callable that saves a track through the repository on the IO dispatcher and returns saveTrack's
 * result unchanged.
 */
package app.playback

import app.cache.MusicRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.TrackDto

internal class SaveTrackJob(private val repository: MusicRepository) : suspend (TrackDto) -> Any? {
    override suspend fun invoke(track: TrackDto): Any? = withContext(Dispatchers.IO) {
        repository.saveTrack(track)
    }
}
