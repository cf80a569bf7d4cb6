/*
 * Shows the given text in a snackbar, suspending until the snackbar is dismissed.
 */
package app.playback

import androidx.compose.material3.SnackbarHostState

suspend fun voiceCommandSuspend(
    snackbarHostState: SnackbarHostState,
    text: String
) {
    snackbarHostState.showSnackbar(text)
}
