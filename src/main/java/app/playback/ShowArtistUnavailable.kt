/*
 * Shows a snackbar saying the artist is unavailable for this track.
 */
package app.playback

import androidx.compose.material3.SnackbarHostState

internal class ShowArtistUnavailable(private val statusPresenter: SnackbarHostState) {
    suspend fun invoke() {
        statusPresenter.showSnackbar("Artista indisponível nesta faixa")
    }
}
