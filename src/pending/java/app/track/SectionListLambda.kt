/*
 * Calls AlbumRow again with the captured items, onClick, width and defaults. The changed value has
 * bit 0 forced on, so 4 becomes 5, and passes through ao.r_2.au; changedArg is not read.
 */
package app.track

import kotlin.jvm.internal.Lambda

// Recomposes the album row with the captured arguments.
class SectionListLambda(
    @JvmField val items: List<*>,
    @JvmField val onClick: p0.c_2,
    @JvmField val width: Float,
    @JvmField val changed: Int,
    @JvmField val defaults: Int,
) : Lambda<Any?>(2), p0.e_2 {

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as ao.m_2
        val updatedChanged = ao.r_2.au(changed or 1)
        HomeScreenKt.AlbumRow(items, onClick, width, composer, updatedChanged, defaults)
        return a0.ad_2.a
    }
}
