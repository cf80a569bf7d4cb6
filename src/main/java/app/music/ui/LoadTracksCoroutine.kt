package app.music.ui

import app.cache.MusicRepository
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import site.selmetec.music.data.model.TrackDto
import kotlin.coroutines.cancellation.CancellationException

/**
 * Coroutine that loads tracks from the repository.
 *
 * Stores the result in [tracks]; on failure [hasError] is set and [tracks] is emptied.
 * An empty result is also flagged through [hasError]. [isLoading] is set while the call runs.
 *
 * @param repository MusicRepository for data access
 * @param query id or query string passed to the repository
 * @param isLoading loading indicator
 * @param hasError error / empty indicator
 * @param options counter state; a positive value is passed on to the repository as a flag
 * @param tracks tracks state
 */
internal class LoadTracksCoroutine(
    private val repository: MusicRepository,
    private val query: String,
    private val isLoading: MutableState<Boolean>,
    private val hasError: MutableState<Boolean>,
    private val options: MutableIntState,
    private val tracks: MutableState<List<TrackDto>>,
) {
    /**
     * An empty success is treated like a failure: both end with hasError true and an empty list,
     * so hasError alone cannot tell them apart.
     */
    suspend operator fun invoke() {
        isLoading.value = true
        // Cleared before the call so a flag left by an earlier run does not linger while this one
        // loads.
        hasError.value = false

        tracks.value = try {
            // A positive counter becomes true; zero or negative passes false.
            repository.loadTracks(query, options.intValue > 0)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            hasError.value = true
            emptyList()
        }

        if (tracks.value.isEmpty() && !hasError.value) {
            hasError.value = true
        }

        isLoading.value = false
    }
}
