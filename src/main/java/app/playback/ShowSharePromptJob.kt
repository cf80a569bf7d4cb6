package app.playback

import app.state.LibraryState

/**
 * The playlist name itself is the whole message, with no added text.
 */
internal suspend fun showSharePromptJob(libraryState: LibraryState, playlistName: String) {
    libraryState.showSnackbar(playlistName)
}
