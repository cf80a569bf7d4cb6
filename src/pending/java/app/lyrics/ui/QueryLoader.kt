/*
 * Click handler that trims the query text. If any text remains, it launches
 * CreatePlaylistAndAddTrackLambda on the scope with that text, the track and the state holders.
 */
package app.lyrics.ui

import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.LyricsDto
import site.selmetec.music.data.model.TrackDto

internal class QueryLoader(
    private val scope: CoroutineScope,
    private val queryState: MutableState<String>,
    private val repository: MusicRepository,
    private val track: TrackDto,
    private val lyricsState: MutableState<LyricsDto?>,
    private val loadingState: MutableState<Boolean>,
    private val resultState: MutableState<LyricsDto?>,
    private val onDone: (Boolean) -> Unit,
    private val flagState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val q = queryState.value.trim()
        // Empty or whitespace-only input launches nothing and changes no state.
        if (q.isBlank()) return
        // invoke returns at once and keeps no Job; the work runs inside the coroutine.
        scope.launch {
            CreatePlaylistAndAddTrackLambda(repository, q, track, lyricsState, loadingState, resultState, onDone, flagState)()
        }
    }
}
