/*
 * Starts playlist creation from a UI event: invoking the action trims the name from nameState,
 * sets loadingState so repeat calls do nothing, and hands all the form states to a
 * PlaylistCreator. The creator's create() then runs in a coroutine on the given scope, so invoke
 * returns at once. The creator, not this action, sets loadingState back to false when the request
 * ends, so both classes share that state as a guard.
 */
package app.playlist.action

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.PlaylistDto

class CreatePlaylistAction(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val nameState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val createApi: suspend (String, String, Boolean, String) -> PlaylistDto,
    private val nameInput: MutableState<String>,
    private val publicInput: MutableState<Boolean>,
    private val descriptionInput: MutableState<String>,
    private val onSuccess: suspend () -> List<PlaylistDto>,
    private val onResult: (String) -> Unit,
    private val playlistsState: MutableState<List<PlaylistDto>>,
    private val creatingState: MutableState<Boolean>,
    private val titleState: MutableState<String>,
) {
    operator fun invoke() {
        val name = nameState.value.trim()
        // Runs only when the name is non-blank after trimming and loadingState
        // is false.
        if (!name.isBlank() && !loadingState.value) {
            // Set before launching, so a second invoke during the request sees true and skips;
            // PlaylistCreator.create resets it.
            loadingState.value = true
            // The trimmed nameState value becomes playlistName, while the creator separately trims
            // nameInput for the API's second argument.
            val creator = PlaylistCreator(
                createPlaylistApi = createApi,
                playlistName = name,
                nameInput = nameInput,
                publicInput = publicInput,
                descriptionInput = descriptionInput,
                onSuccess = onSuccess,
                onResult = onResult,
                playlistsState = playlistsState,
                creatingState = creatingState,
                nameState = nameState,
                titleState = titleState,
                loadingState = loadingState,
            )
            scope.launch {
                creator.create()
            }
        }
    }
}
