/*
 * Shows one message in the given snackbar, and invoking it suspends until the snackbar is
 * dismissed.
 */
package app.playback

import androidx.compose.material3.SnackbarHostState


class ErrorLogJob(
    private val snackbar: SnackbarHostState,
    private val message: String,
) {
    suspend operator fun invoke() {
        snackbar.showSnackbar(message)
    }
}
