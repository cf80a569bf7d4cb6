/*
 * Calls CoverImage again with the captured url, pressed flag, modifier, cornerRadius, spacing and
 * defaults. The changed value is the captured one with bit 0 set, so 2 gives 3, run through
 * ao.r_2.au; changedArg is ignored.
 */
package app.track

import kotlin.jvm.internal.Lambda

// Recomposes the cover image with the captured arguments.
class ToggleLabelLambda(
    @JvmField val imageUrl: String?,
    @JvmField val pressed: Boolean,
    @JvmField val modifier: ba.n_2?,
    @JvmField val cornerRadius: Float,
    @JvmField val spacing: Float,
    @JvmField val changed: Int,
    @JvmField val defaults: Int,
) : Lambda<Any?>(2), p0.e_2 {

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as ao.m_2
        val updatedChanged = ao.r_2.au(changed or 1)
        HomeScreenKt.CoverImage(imageUrl, pressed, modifier, cornerRadius, spacing, composer, updatedChanged, defaults)
        return a0.ad_2.a
    }
}
