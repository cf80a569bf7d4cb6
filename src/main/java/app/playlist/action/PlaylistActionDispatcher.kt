/*
 * Groups two playlist UI actions that write into Compose state owned by the caller.
 * toggleVisibility builds a PlaylistVisibilityToggler and runs its toggle in a coroutine on the
 * caller's scope, returning at once; results arrive later through onMessage and the state holders.
 * applyTrackCover runs synchronously and fills a form from a track: it clears the title, the
 * description and two flags, copies the track's cover, and sets visibleState to true last.
 */
package app.playlist.action

import androidx.compose.runtime.MutableState
import app.lyrics.ui.PALETTE
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto

class PlaylistActionDispatcher {
    fun toggleVisibility(
        scope: CoroutineScope,
        visibilityApi: suspend (String, String, Boolean) -> PlaylistDto,
        playlist: PlaylistDto,
        onMessage: (String) -> Unit,
        currentPlaylistState: MutableState<PlaylistDto?>,
        playlistsState: MutableState<List<PlaylistDto>>,
        selectedState: MutableState<PlaylistDto?>,
    ) {
        // The flipped visibility comes from this playlist object as passed, not from any newer
        // copy in playlistsState.
        val toggler = PlaylistVisibilityToggler(
            visibilityApi = visibilityApi,
            playlist = playlist,
            onMessage = onMessage,
            currentPlaylistState = currentPlaylistState,
            playlistsState = playlistsState,
            selectedState = selectedState,
        )
        scope.launch {
            toggler.toggle()
        }
    }

    fun applyTrackCover(
        track: TrackDto,
        flagState: MutableState<Boolean>,
        titleState: MutableState<String>,
        descriptionState: MutableState<String>,
        resetState: MutableState<Boolean>,
        coverState: MutableState<String?>,
        visibleState: MutableState<Boolean>,
    ) {
        // The shared list is read here, but its value is not used.
        val palette = PALETTE
        flagState.value = false
        titleState.value = ""
        descriptionState.value = ""
        resetState.value = false
        // If track.cover is null, coverState becomes null and any earlier cover is dropped.
        coverState.value = track.cover
        visibleState.value = true
    }
}
