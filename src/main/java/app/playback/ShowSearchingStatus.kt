/*
 * Shows a snackbar with the text of a SearchCommand's query.
 */
package app.playback

import androidx.compose.material3.SnackbarHostState
import app.command.Command
import app.voice.SearchCommand

internal class ShowSearchingStatus(
    private val statusPresenter: SnackbarHostState,
    private val query: Command
) {
    suspend fun invoke() {
        // The cast throws unless the command is a SearchCommand.
        statusPresenter.showSnackbar("Buscando: " + (query as SearchCommand).query)
    }
}
