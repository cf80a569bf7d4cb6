/*
 * Calls ArtistRow again for kind 0 or TrackRow for any other kind, with the captured items,
 * onClick and width. changedArg is ignored: the captured changed gets bit 0 set, so 6 becomes 7,
 * and then passes through ao.r_2.au. Kind 0 also casts onClick to h1.j_2, which throws if it is
 * not one.
 */
package app.track

import kotlin.jvm.internal.Lambda

// Recomposes the artist row (kind 0) or the track row (other kinds).
class SectionContentLambda(
    @JvmField val items: List<*>,
    @JvmField val onClick: p0.c_2,
    @JvmField val width: Float,
    @JvmField val changed: Int,
    @JvmField val kind: Int,
) : Lambda<Any?>(2), p0.e_2 {

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as ao.m_2
        return when (kind) {
            0 -> {
                val updatedChanged = ao.r_2.au(changed or 1)
                HomeScreenKt.ArtistRow(items, onClick as h1.j_2, width, composer, updatedChanged)
                a0.ad_2.a
            }
            else -> {
                val updatedChanged = ao.r_2.au(changed or 1)
                HomeScreenKt.TrackRow(items, onClick, width, composer, updatedChanged)
                a0.ad_2.a
            }
        }
    }
}
