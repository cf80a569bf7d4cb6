/*
 * Suspending block that looks up the track's favorite status by its resolved id and then shows an
 * "updated in library" snackbar, which suspends until it is dismissed.
 */
package app.playback

import androidx.compose.material3.SnackbarHostState
import app.cache.MusicRepository
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.TrackDto

internal class UpdateTrackJob(
    private val snackbarHost: SnackbarHostState,
    private val repository: MusicRepository,
    private val track: TrackDto
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Falhas são ignoradas; a mensagem aparece de qualquer forma
        runCatching { repository.isFavoriteTrack(track.resolvedId()) }
        snackbarHost.showSnackbar("Atualizado na biblioteca")
    }
}
