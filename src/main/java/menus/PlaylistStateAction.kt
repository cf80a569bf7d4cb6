package menus

import androidx.compose.runtime.MutableState
import site.selmetec.music.data.model.PlaylistDto

/** A playlist's long press: makes it the one whose options show. */
class PlaylistStateAction(
    private val playlist: PlaylistDto,
    private val selected: MutableState<PlaylistDto?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        selected.value = playlist
    }
}
