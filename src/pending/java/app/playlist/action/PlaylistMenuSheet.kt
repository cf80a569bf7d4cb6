/*
 * Builds the content of a playlist's menu sheet by assembling four actions and handing them to
 * ByteOps.PlaylistActions. These are a PlaybackQuality, a remembered ActionRunner, a remembered
 * ActionLambda and a delete launcher. The same playlist and shared states feed all of them, so a
 * delete also clears state that the other actions read.
 */
package app.playlist.action

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.playlist.sheet.ByteOps
import app.ui.content.ActionRunner
import app.profile.ActionLambda
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.PlaylistDto

internal class PlaylistMenuSheet(private val playlist: PlaylistDto, private val onRemove: (PlaylistDto) -> Unit, private val scope: CoroutineScope, private val actions: (Any?, Any?, Any?, Any?) -> Any?, private val onDismiss: (String) -> Unit, private val playlistsState: MutableState<PlaylistDto?>, private val selectedState: MutableState<List<PlaylistDto>>, private val libraryState: MutableState<PlaylistDto?>, private val downloadsState: MutableState<app.cache.OfflineTrackEntry?>, private val trackState: MutableState<Boolean>, private val nameState: MutableState<String>, private val onSelect: suspend () -> List<PlaylistDto>, private val deleter: suspend (String) -> Boolean) {
    @Composable
    fun ColumnScope.Content() {
        val quality = PlaybackQuality(scope, actions, playlist, onDismiss, playlistsState, selectedState, libraryState)
        // Remembered with onRemove and playlist as keys, so it is rebuilt only when one of them
        // changes; quality and launcher are rebuilt on every recomposition.
        val runner = remember(onRemove, playlist) {
            ActionRunner(onRemove, playlist, libraryState, 8)
        }
        val lambda = remember(playlist) {
            ActionLambda(playlist, libraryState, nameState, downloadsState, trackState, 3)
        }
        // onSelect reloads the library after a delete, and onDismiss receives both the failure and
        // the success text. selectedState is the list that gets replaced, and libraryState is the
        // selection that gets cleared.
        val launcher = PlaylistActionLauncher(
            scope, playlist, onSelect, onDismiss, deleter, 
            playlistsState, selectedState, libraryState
        )
        ByteOps.PlaylistActions(playlist, quality, runner, lambda, launcher)
    }
}
