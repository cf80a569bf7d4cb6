/*
 * Pairs a one-argument callback with a genre chip and, when invoked with no arguments, passes the
 * chip to it; both kind branches make the same call.
 */
package app.track

import kotlin.jvm.internal.Lambda
import site.selmetec.music.data.model.GenreChip

// Passes the genre chip to the click callback.
class GenreChipClickAction(
    @JvmField val onClick: p0.c_2,
    @JvmField val chip: GenreChip?,
    @JvmField val kind: Int,
) : Lambda<Any?>(0), p0.a_2 {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                onClick.invoke(chip)
                a0.ad_2.a
            }
            else -> {
                onClick.invoke(chip)
                a0.ad_2.a
            }
        }
    }
}
