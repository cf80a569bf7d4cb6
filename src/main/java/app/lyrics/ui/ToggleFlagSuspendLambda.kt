package app.lyrics.ui

import app.cache.MusicRepository
import androidx.compose.runtime.MutableState
import site.selmetec.music.data.model.TrackDto

// Alterna o favorito da faixa no repositório e inverte o estado local.
class ToggleFlagSuspendLambda(
    private val repository: MusicRepository,
    private val track: TrackDto,
    private val favorite: MutableState<Boolean>
) {
    suspend fun invoke() {
        val trackId = track.resolvedId()
        repository.toggleFavorite(trackId)
        // The local state flips only after toggleFavorite returns. If that throws, favorite keeps
        // its old value.
        favorite.value = !favorite.value
    }
}
