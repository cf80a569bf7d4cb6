package app.playback

import ui.LibraryState

/**
 * The playlist name itself is the whole message, with no added text.
 */
private suspend fun showSharePromptJob(libraryState: LibraryState, playlistName: String) {
    libraryState.showMessage(playlistName)
}
