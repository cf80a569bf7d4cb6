/*
 * Sets up track-detail state and then loads lyrics off the main thread, writing every result into
 * the given MutableState holders. The favorite and offline flags are set first, then doneState
 * stays true while the lyrics load runs.
 */
package app.lyrics.ui

import androidx.compose.runtime.MutableState
import app.cache.LyricsLoader
import app.cache.MusicRepository
import app.cache.OfflineStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FetchLyricsCoroutine(
    private val cache: OfflineStore,
    private val track: site.selmetec.music.data.model.TrackDto,
    private val repository: MusicRepository,
    private val state: MutableState<Boolean>,
    private val lyricsState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>,
    private val resultState: MutableState<site.selmetec.music.data.model.LyricsDto?>,
    private val doneState: MutableState<Boolean>,
) {
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        // If the favorite lookup fails, the track is treated as not liked and the load continues.
        val liked = try {
            repository.isFavoriteTrack(track.resolvedId())
        } catch (_: Throwable) {
            false
        }
        state.value = liked
        lyricsState.value = cache[track.resolvedId()] != null
        errorState.value = false
        resultState.value = null
        // Set to true before the fetch and back to false after it, so it reads true only while the
        // lyrics are loading.
        doneState.value = true

        val result = try {
            withContext(Dispatchers.IO) {
                LyricsLoader(repository, track.resolvedId(), track.title, track.artist, false).load()
            }
        } catch (_: Throwable) {
            null
        }
        // A failed load and lyrics without content both end up as null.
        resultState.value = result?.takeIf { it.hasContent() }
        doneState.value = false
    }
}
