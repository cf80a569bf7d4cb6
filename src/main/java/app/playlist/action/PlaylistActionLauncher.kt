/*
 * Acts as a click handler, stored as () -> Unit, that launches either the playlist delete job or
 * the playlist save job in the given scope. The private constructor keeps every argument in
 * untyped slots tagged by kind. invoke casts them back according to that tag. The launch returns
 * at once, so the click finishes before either job has run.
 */
package app.playlist.action

import androidx.navigation.NavHostController
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import app.playback.SavePlaylistJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto

/**
 * kind 0 means delete and kind 1 means save; the slot names only fit the save case.
 */
internal class PlaylistActionLauncher private constructor(
    private val kind: Int,
    private val scope: CoroutineScope,
    private val enabledState: MutableState<*>,
    private val playlistsState: MutableState<*>,
    private val selectedState: MutableState<*>,
    private val dataSource: Any,
    private val repository: Any,
    private val text: Any?,
    private val callback: Any?,
) : () -> Unit {
    /**
     * Delete slot mapping: playlistsState goes into enabledState, the list-typed selectedState
     * into playlistsState and libraryState into selectedState; dto, onDeleted, onError and
     * deleteRemote go into dataSource, repository, text and callback. At launch the list becomes
     * DeletePlaylistCoroutine's library list, and the libraryState argument becomes the selection
     * it clears.
     */
    constructor(scope: CoroutineScope, dto: PlaylistDto, onDeleted: suspend () -> List<PlaylistDto>, onError: (String) -> Unit, deleteRemote: suspend (String) -> Boolean, playlistsState: MutableState<PlaylistDto?>, selectedState: MutableState<List<PlaylistDto>>, libraryState: MutableState<PlaylistDto?>) : this(0, scope, playlistsState, selectedState, libraryState, dto, onDeleted, onError, deleteRemote)
    /**
     * Save slot mapping follows the parameter names one to one.
     */
    constructor(scope: CoroutineScope, enabledState: MutableState<Boolean>, dataSource: SnackbarHostState, repository: MusicRepository, text: String, playlistsState: MutableState<String?>, selectedState: MutableState<PlaylistDto?>, callback: NavHostController) : this(1, scope, enabledState, playlistsState, selectedState, dataSource, repository, text, callback)

    /**
     * The unchecked casts hold only because kind always matches the constructor that filled the
     * slots.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (this.kind == 0) {
            val dto = dataSource as PlaylistDto
            val cache = repository as suspend () -> List<PlaylistDto>
            val cache3 = text as (String) -> Unit
            val cache4 = callback as suspend (String) -> Boolean
            val state2 = enabledState as MutableState<PlaylistDto?>
            val state3 = playlistsState as MutableState<List<PlaylistDto>>
            val state4 = selectedState as MutableState<PlaylistDto?>
            
            // The coroutine runs later in scope, and its scope argument is the launched
            // coroutine's own scope.
            scope.launch {
                DeletePlaylistCoroutine(
                    dto,
                    cache,
                    cache3,
                    cache4,
                    state2,
                    state3,
                    state4
                ).invoke(this)
            }
        } else {
            (enabledState as MutableState<Boolean>).value = true
            // The flag is set to true on the calling thread before the save job is even launched.
            val state = dataSource as SnackbarHostState
            val repo = repository as MusicRepository
            val id = text as String
            val navigator = callback as NavHostController
            val state2 = enabledState as MutableState<Boolean>
            val state3 = playlistsState as MutableState<String?>
            val state4 = selectedState as MutableState<PlaylistDto?>
            
            // The save job receives the same enabled flag that was just set to true.
            scope.launch {
                SavePlaylistJob(
                    state, 
                    repo, 
                    id, 
                    state2, 
                    state3, 
                    state4, 
                    navigator
                ).invoke(this)
            }
        }
    }
}
