package app.playback

import app.state.LibraryState

class ErrorLogJob(
    private val logger: LibraryState,
    private val message: String,
) {
    /**
     * Posts the message the same way LogMessageJob does; LogLevelDispatcher picks it for level 1.
     */
    suspend operator fun invoke() {
        logger.showSnackbar(message)
    }
}
