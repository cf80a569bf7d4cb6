/*
 * Composable that draws one icon button for a list row. With kind 0 it draws a delete button for a
 * downloaded track. With any other kind it draws a close button on a track of an editable
 * playlist. The arguments sit in untyped slots and are cast back by kind. Each button's onClick is
 * a ScopedAction tagged 3 or 4 and built from those values.
 */
package app.playlist.action

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.cache.OfflineTrackEntry
import app.ui.action.ScopedAction
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto

internal class PlaylistContentLambda private constructor(
    private val kind: Int,
    private val scope: CoroutineScope,
    private val callback: Any,
    private val state: MutableState<*>,
    private val playlist: Any,
    private val track: Any,
    private val extra: Any,
) {
    /**
     * Slot mapping for downloads: onDeleted goes into callback, deleter into playlist, onMessage
     * into extra and the entry into track.
     */
    constructor(
        scope: CoroutineScope,
        deleter: suspend (String) -> Unit,
        track: OfflineTrackEntry,
        onDeleted: suspend () -> List<OfflineTrackEntry>,
        onMessage: (String) -> Unit,
        state: MutableState<List<OfflineTrackEntry>>,
    ) : this(0, scope, onDeleted, state, deleter, track, onMessage)

    /**
     * Slot mapping for a playlist track: the playlist, callback and track keep their own slots,
     * and actions goes into extra.
     */
    constructor(
        playlist: PlaylistDto,
        scope: CoroutineScope,
        callback: (TrackDto) -> Unit,
        actions: (Any?, Any?, Any?) -> Any?,
        track: TrackDto,
        state: MutableState<Boolean>,
    ) : this(1, scope, callback, state, playlist, track, actions)

    @Suppress("UNCHECKED_CAST")
    @Composable
    fun Content() {
        // Each cast is valid only for the kind chosen by the constructor.
        when (kind) {
            0 -> {
                val deleter = playlist as suspend (String) -> Unit
                val t = track as OfflineTrackEntry
                val onDeleted = callback as suspend () -> List<OfflineTrackEntry>
                val onMessage = extra as (String) -> Unit
                val listState = state as MutableState<List<OfflineTrackEntry>>
                // A new ScopedAction is built on every recomposition because it is not wrapped in
                // remember.
                IconButton(onClick = ScopedAction(scope, deleter, t, onDeleted, onMessage, listState, 3)) {
                    Icon(Icons.Default.Delete, contentDescription = null)
                }
            }
            else -> {
                val playlist = playlist as PlaylistDto
                // System playlists and the liked list can't be edited
                if (!playlist.isSystem() && playlist.resolvedId() != "liked") {
                    val callback = callback as (TrackDto) -> Unit
                    val actions = extra as (Any?, Any?, Any?) -> Any?
                    val track = track as TrackDto
                    val flagState = state as MutableState<Boolean>
                    // The flag state is the Boolean given to the playlist-track constructor.
                    IconButton(onClick = ScopedAction(scope, callback, actions, playlist, track, flagState, 4)) {
                        Icon(Icons.Default.Close, contentDescription = null)
                    }
                }
            }
        }
    }
}
