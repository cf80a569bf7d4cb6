/*
 * Removes one downloaded track through deleter. It then reloads the download list, falling back to
 * dropping that entry locally, and posts a confirmation message.
 */
package app.playlist.action

import androidx.compose.runtime.MutableState
import app.cache.OfflineTrackEntry
import kotlinx.coroutines.CoroutineScope

internal class RemoveDownloadCoroutine(
    private val deleter: suspend (String) -> Unit,
    private val track: OfflineTrackEntry,
    private val onDeleted: suspend () -> List<OfflineTrackEntry>,
    private val onMessage: (String) -> Unit,
    private val listState: MutableState<List<OfflineTrackEntry>>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // If deleter throws, the exception leaves invoke, so the list is not touched and no
        // message is sent.
        deleter(track.trackId)
        // Reload the downloads; if that fails, drop the removed entry locally
        listState.value = try {
            onDeleted()
        } catch (e: Exception) {
            listState.value.filter { it.trackId != track.trackId }
        }
        onMessage("Removida dos downloads")
    }
}
