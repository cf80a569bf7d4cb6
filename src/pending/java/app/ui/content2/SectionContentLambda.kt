/*
 * Calls be.x.z with state, progress, enabled and au(changedFlags or 1), so 4 becomes 5; changed is
 * not used.
 */
package app.ui.content2

class SectionContentLambda(
    val state: ba.n_2,
    val progress: Float,
    val enabled: Boolean,
    val changedFlags: Int,
) : (ao.m_2, Int) -> Unit {
    override fun invoke(m: ao.m_2, changed: Int) {
        val flags = ao.r_2.au(changedFlags or 1)
        be.x.z(state, progress, enabled, m, flags)
    }
}
