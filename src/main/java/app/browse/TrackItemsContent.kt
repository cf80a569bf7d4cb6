/*
 * Renders one track row in a lazy list and reports each tap together with the current player
 * state.
 */
package app.browse

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.compose.TrackRow
import site.selmetec.music.data.model.TrackDto

@Composable
fun LazyItemScope.TrackItemsContent(
    origin: Int,
    onPlay: (TrackDto, Any?) -> Unit,
    contentType: Int,
    tracks: List<TrackDto>,
    playerState: MutableState<*>,
) {
    // contentType is used as the index into tracks and must be within its bounds, or this lookup
    // throws.
    val track = tracks[contentType]
    when (origin) {
        // The lambda reads playerState.value when the row is tapped, not when it is composed.
        0 -> TrackRow(track, { onPlay(track, playerState.value) })
        else -> TrackRow(track, { onPlay(track, playerState.value) })
    }
}
