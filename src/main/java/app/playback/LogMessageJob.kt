package app.playback

import androidx.compose.material3.SnackbarHostState


class LogMessageJob(
    private val logger: SnackbarHostState,
    private val message: String,
) {
    /**
     * Suspends until postMessage returns for this one message.
     */
    suspend operator fun invoke() {
        logger.showSnackbar(message)
    }
}
