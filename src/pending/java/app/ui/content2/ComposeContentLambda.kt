/*
 * Calls be.x.n with elevation and au(changedFlags or 1), so 6 becomes 7; changed is not used.
 */
package app.ui.content2

class ComposeContentLambda(
    val elevation: Float,
    val changedFlags: Int,
) : (ao.m_2, Int) -> Unit {
    override fun invoke(composer: ao.m_2, changed: Int) {
        val flags = ao.r_2.au(changedFlags or 1)
        be.x.n(elevation, composer, flags)
    }
}
