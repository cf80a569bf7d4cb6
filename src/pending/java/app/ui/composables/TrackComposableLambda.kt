package app.ui.composables

import ao.m_2
import ao.r_2
import ba.n_2
import app.ui.compose.MusicUiKt
import site.selmetec.music.data.model.TrackDto

// Restart lambda: re-runs the track composable with its captured arguments on recomposition.
class TrackComposableLambda(
    val argFlags: Int,
    val trackId: TrackDto,
    val onClick: () -> Unit,
    val pageAlias: n_2,
    val key: String,
    val contentScale: Int,
) : Function2<m_2, Int, Unit> {
    override fun invoke(comp: m_2, mask: Int) {
        // Bit 0 is always set on the captured contentScale, so 4 becomes 5; flags come only from
        // captured values.
        val flags = r_2.au(contentScale or 1)
        MusicUiKt.trackListItem(argFlags, trackId, onClick, pageAlias, key, comp, flags)
    }
}
