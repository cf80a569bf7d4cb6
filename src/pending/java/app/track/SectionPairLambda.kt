/*
 * Calls ItemGrid for kind 0 or ItemList for any other kind with the captured items, onClick and
 * count. Both branches set bit 0 of the captured changed, so 2 becomes 3, and pass it through
 * ao.r_2.au. changedArg is not read, and onClick is passed without a cast.
 */
package app.track

import kotlin.jvm.internal.Lambda

// Recomposes the grid section (kind 0) or the list section (other kinds).
class SectionPairLambda(
    @JvmField val items: List<*>,
    @JvmField val onClick: p0.c_2,
    @JvmField val count: Int,
    @JvmField val changed: Int,
    @JvmField val kind: Int,
) : Lambda<Any?>(2), p0.e_2 {

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as ao.m_2
        return when (kind) {
            0 -> {
                val updatedChanged = ao.r_2.au(changed or 1)
                HomeScreenKt.ItemGrid(items, onClick, count, composer, updatedChanged)
                a0.ad_2.a
            }
            else -> {
                val updatedChanged = ao.r_2.au(changed or 1)
                HomeScreenKt.ItemList(items, onClick, count, composer, updatedChanged)
                a0.ad_2.a
            }
        }
    }
}
