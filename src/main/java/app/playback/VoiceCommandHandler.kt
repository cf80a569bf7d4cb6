/*
 * Maps spoken text to player or search actions. Input is parsed into a command. A play command
 * with a query, and the search feedback, run as coroutines in the given scope; other commands act
 * on the controller or search at once. The handler is a (String) -> Unit, so it can be passed
 * wherever a text callback is expected.
 */
package app.playback

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import app.voice.NextCommand
import app.voice.PauseCommand
import app.voice.PlayCommand
import app.voice.PreviousCommand
import app.voice.ResumeCommand
import app.voice.SearchCommand
import app.voice.UnknownCommand
import app.voice.VoiceKeywords
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.cache.MusicRepository
import app.cache.OfflineStore as OfflineLibraryRepository
import app.player.PlaybackController as PlayerController

internal class VoiceCommandHandler(
    private val controller: PlayerController,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val repository: MusicRepository,
    private val navController: NavHostController,
    private val offlineRepository: OfflineLibraryRepository,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<String, Boolean>,
    private val searchQuery: MutableState<String>,
    private val playingState: State<Boolean>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        val command = VoiceKeywords.parseVoiceCommand(input)
        when (command) {
            is PlayCommand -> {
                // A blank query turns the play command into a plain play/pause toggle.
                if (command.query.isNotBlank()) {
                    scope.launch {
                        PlaySearchQuery(snackbarHostState, command, repository, controller, navController, scope, offlineRepository, context, launcher, searchQuery).invoke()
                    }
                } else {
                    controller.togglePlayPause()
                }
            }
            is SearchCommand -> {
                if (command.query.isNotBlank()) {
                    // The search is submitted before the snackbar coroutine starts, so navigation
                    // does not wait on the snackbar, which suspends until it is dismissed.
                    submitSearch(navController, searchQuery, command.query)
                    scope.launch {
                        ShowSearchingStatus(snackbarHostState, command).invoke()
                    }
                } else {
                    // A blank search still submits, with an empty query.
                    submitSearch(navController, searchQuery, "")
                }
            }
            // Pause and resume check the current playing state so each toggles only when it
            // changes the state; saying pause while already paused does nothing.
            PauseCommand -> if (playingState.value) controller.togglePlayPause()
            ResumeCommand -> if (!playingState.value) controller.togglePlayPause()
            NextCommand -> controller.playNext(false)
            PreviousCommand -> controller.playPrevious()
            is UnknownCommand -> {
                // Unrecognized text that is not blank is used as a search query.
                if (command.text.isNotBlank()) submitSearch(navController, searchQuery, command.text)
            }
        }
    }
}
