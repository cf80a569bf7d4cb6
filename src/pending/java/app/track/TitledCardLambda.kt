/*
 * Calls AvatarImage again with every captured argument, including placeholder and defaults. The
 * changed value is the captured one with bit 0 set, so 0 gives 1, run through ao.r_2.au;
 * changedArg is ignored.
 */
package app.track

import kotlin.jvm.internal.Lambda

// Recomposes the avatar image with the captured arguments.
class TitledCardLambda(
    @JvmField val imageUrl: String?,
    @JvmField val modifier: ba.n_2?,
    @JvmField val size: cq.e_2,
    @JvmField val cornerRadius: Float,
    @JvmField val placeholder: bk.f_2,
    @JvmField val changed: Int,
    @JvmField val defaults: Int,
) : Lambda<Any?>(2), p0.e_2 {

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as ao.m_2
        val updatedChanged = ao.r_2.au(changed or 1)
        HomeScreenKt.AvatarImage(imageUrl, modifier, size, cornerRadius, placeholder, composer, updatedChanged, defaults)
        return a0.ad_2.a
    }
}
