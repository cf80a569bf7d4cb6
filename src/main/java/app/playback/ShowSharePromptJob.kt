/*
 * Shows the playlist name as a snackbar, suspending until it is dismissed.
 */
package app.playback

import androidx.compose.material3.SnackbarHostState


internal suspend fun showSharePromptJob(libraryState: SnackbarHostState, playlistName: String) {
    libraryState.showSnackbar(playlistName)
}
