/*
 * Displays a single message in the snackbar, and the call suspends until that snackbar goes away.
 */
package app.playback

import androidx.compose.material3.SnackbarHostState


class LogMessageJob(
    private val snackbar: SnackbarHostState,
    private val message: String,
) {
    suspend operator fun invoke() {
        snackbar.showSnackbar(message)
    }
}
