/*
 * Toggles a track's favorite status in the repository, then flips the local state to match.
 */
package app.lyrics.ui

import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import site.selmetec.music.data.model.TrackDto

internal class ToggleFlagCoroutine(
    private val repository: MusicRepository,
    private val track: TrackDto,
    private val favoriteState: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        val trackId = track.resolvedId()
        repository.toggleFavorite(trackId)
        // Flipped only after toggleFavorite returns; if it throws, the state is left unchanged.
        favoriteState.value = !favoriteState.value
    }
}
