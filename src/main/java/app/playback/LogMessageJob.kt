package app.playback

import app.state.LibraryState

class LogMessageJob(
    private val logger: LibraryState,
    private val message: String,
) {
    /**
     * Suspends until postMessage returns for this one message.
     */
    suspend operator fun invoke() {
        logger.showSnackbar(message)
    }
}
