/*
 * Click handler that selects a playlist. kind 0 always selects it; any other kind skips system
 * playlists and the one whose resolved id is "liked".
 */
package app.playlist.action

import androidx.compose.runtime.MutableState
import site.selmetec.music.data.model.PlaylistDto

internal class SelectPlaylistAction(
    private val playlist: PlaylistDto,
    private val selectedState: MutableState<PlaylistDto?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (kind == 0) {
            selectedState.value = playlist
        } else if (!playlist.isSystem && playlist.resolvedId() != "liked") {
            selectedState.value = playlist
        }
    }
}
