/*
 * Fetches lyrics for a track, forcing a refresh only when the current lyrics are missing or have
 * no content, then sets doneState to true.
 */
package app.lyrics.ui

import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import site.selmetec.music.data.model.LyricsDto
import site.selmetec.music.data.model.TrackDto

internal class LyricsCheckCoroutine(
    private val lyricsState: MutableState<LyricsDto?>,
    private val resultState: MutableState<LyricsDto?>,
    private val repository: MusicRepository,
    private val track: TrackDto,
    private val doneState: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        val lyrics = lyricsState.value
        // Refresh only when no lyrics with content are loaded yet
        val forceRefresh = lyrics?.hasContent() != true
        // The holders are passed result first and lyrics second, which is the reverse of the
        // constructor order.
        fetchLyrics(resultState, lyricsState, repository, track, forceRefresh)
        // Set only after fetchLyrics returns, so an exception leaves it unchanged.
        doneState.value = true
    }
}
