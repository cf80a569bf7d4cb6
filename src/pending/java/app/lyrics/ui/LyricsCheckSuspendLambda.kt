package app.lyrics.ui

import app.cache.MusicRepository
import androidx.compose.runtime.MutableState
import site.selmetec.music.data.model.LyricsDto
import site.selmetec.music.data.model.TrackDto

// Chama fetchLyrics indicando se a letra atual ainda não tem conteúdo e depois marca done como true.
class LyricsCheckSuspendLambda(
    private val lyrics: MutableState<LyricsDto?>,
    private val flag: MutableState<Boolean>,
    private val repository: MusicRepository,
    private val track: TrackDto,
    private val done: MutableState<Boolean>
) {
    suspend fun invoke() {
        val lyricsDto = lyrics.value
        val missing: Boolean
        // A null lyrics value counts as missing, the same as a value with no content.
        if (lyricsDto?.hasContent() ?: false) { missing = false } else { missing = true }
        fetchLyrics(flag, lyrics, repository, track, missing)
        // done is set only after fetchLyrics returns. If it throws, done keeps its previous value.
        done.value = true
    }
}
