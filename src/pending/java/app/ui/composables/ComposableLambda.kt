package app.ui.composables

import ao.m_2
import ao.r_2
import ba.n_2
import app.ui.util.MusicHelpers

// Restart lambda: re-runs the composable with its captured arguments on recomposition.
class ComposableLambda(
    val id: Int,
    val title: String,
    val state: n_2,
    val ms: Long,
    val itemsUsed: Float,
    val index: Int,
    val page: Int,
) : Function2<m_2, Int, Unit> {
    override fun invoke(comp: m_2, mask: Int) {
        // Bit 0 is always forced on here, so index 6 becomes 7 before conversion.
        val flags = r_2.au(index or 1)
        MusicHelpers.showLabel(id, title, state, ms, itemsUsed, comp, flags, page)
    }
}
