/*
 * Loads a track list off the main thread and publishes it to Compose state. query is set true
 * while the work runs. The list that was found, or an empty one, goes into loadingFlag, and then
 * query returns to false.
 */
package app.home.ui

import app.cache.MoodTracksLoader
import app.cache.MusicRepository
import app.cache.readyPlaylistTracksCoroutine
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.TrackDto

class LoadMoodsSuspend(
    val previousState: String,
    val repository: MusicRepository,
    val moodKey: String,
    val query: MutableState<Boolean>,
    val loadingFlag: MutableState<List<TrackDto>>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        query.value = true
        // Any failure while loading leaves an empty list
        val tracks: List<TrackDto> = try {
            // Only previousState equal to "mood" uses MoodTracksLoader; every other value treats
            // moodKey as a ready-playlist key.
            if (previousState == "mood") {
                withContext(Dispatchers.IO) { MoodTracksLoader(repository, moodKey).load() }
            } else {
                withContext(Dispatchers.IO) { repository.readyPlaylistTracksCoroutine(moodKey) }
            }
        } catch (e: Exception) {
            emptyList()
        }
        // The list is written before query goes false, so the flag never reports done ahead of the
        // result.
        loadingFlag.value = tracks
        query.value = false
    }
}
