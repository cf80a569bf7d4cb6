/*
 * Runs a single artist search for a fixed query after a 250 ms pause, then publishes the matches
 * or an empty list and clears the loading flag.
 */
package app.profile

import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.ArtistDto

class SearchLoader(
    private val repository: MusicRepository,
    private val results: MutableState<List<ArtistDto>>,
    private val loading: MutableState<Boolean>,
    private val query: String
) {
    suspend fun run() {
        // If the calling coroutine is cancelled during this pause, no request is made.
        delay(250)
        results.value = try {
            withContext(Dispatchers.IO) {
                repository.searchArtists(query)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            emptyList()
        }
        loading.value = false
    }
}
