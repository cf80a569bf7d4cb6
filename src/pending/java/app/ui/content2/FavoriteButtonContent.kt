/*
 * Three variants picked by kind. Kind 0 draws al.c0_2.a with 22 when selected and the "Entrar"
 * text otherwise. Kind 1 draws a filled heart or a plus circle with 28. Any other kind draws
 * al.c0_2.a with 18 or a download icon with 22. Kinds other than 0 take their color from the
 * scope's a_3 and build their flags from it. Every path returns Unit.
 */
package app.ui.content2

import site.selmetec.music.R

class FavoriteButtonContent(
    val selected: Boolean,
    val kind: Int,
) : (Any?, ao.m_2, Int) -> Any? {
    override fun invoke(scope: Any?, m: ao.m_2, changed: Int): Any? {
        // Only the al.c0_2.a calls, in kind 0 and the last branch, use this modifier.
        val modifier = ba.k_2.b
        when (kind) {
            0 -> {
                scope as z.aw_2
                // changed 16 gives (16 and 0x51) = 16, so ag() is checked; changed 17 gives 17 and
                // draws.
                if ((changed and 0x51) == 16) {
                    val composer = m as ao.q_2
                    if (composer.ag()) {
                        composer.au()
                        return Unit
                    }
                }
                val composer = m as ao.q_2
                // Each side calls az with its own key and both share the t(false) after the if, so
                // every drawing path makes one az call paired with it.
                if (selected) {
                    composer.az(-1_256_828_375)
                    al.c0_2.a(
                        androidx.compose.foundation.layout.d_2.l(modifier, 22),
                        app.compose.AppColors.c, 2, 0L,
                        0, composer, 438, 24,
                    )
                } else {
                    composer.az(-1_256_622_504)
                    val n = cj.k_2.n
                    al.g2.b(
                        "Entrar",
                        null,
                        0L,
                        be.f_2.am(17),
                        null,
                        n,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        199_686,
                        0,
                        131_030,
                    )
                }
                composer.t(false)
                return Unit
            }

            1 -> {
                val color = (scope as bg.r_2).a_3
                var flags = changed
                // With the 0xE bits empty, flags gains 4 when f(color) is true and 2 otherwise, so
                // changed 0 with f true becomes 4.
                if ((flags and 0xE) == 0) {
                    flags = flags or if (!(m as ao.q_2).f(color)) 2 else 4
                }
                // flags 18 keeps its value because (18 and 0xE) is 2, matches 0x5B, and lets ag()
                // decide on skipping; flags 4 gives 0 and draws.
                if ((flags and 0x5B) == 18) {
                    val composer = m as ao.q_2
                    if (composer.ag()) {
                        composer.au()
                        return Unit
                    }
                }
                val heartRes = if (selected) R.drawable.astra_icon_heart_filled else R.drawable.astra_icon_plus_circle
                // flags 4 gives (4 shl 9) and 0x1C00 = 0x800, or 0x6000 makes 0x6800; flags 2
                // gives 0x6400.
                app.ui.util.MusicHelpers.b(heartRes, null, null, color, 28, m, flags shl 9 and 0x1C00 or 0x6000, 6)
                return Unit
            }

            else -> {
                // Same flag derivation as kind 1, applied to this branch's a_3 color.
                val color = (scope as bg.r_2).a_3
                var flags = changed
                if ((flags and 0xE) == 0) {
                    flags = flags or if (!(m as ao.q_2).f(color)) 2 else 4
                }
                if ((flags and 0x5B) == 18) {
                    val composer = m as ao.q_2
                    if (composer.ag()) {
                        composer.au()
                        return Unit
                    }
                }
                val composer = m as ao.q_2
                // When selected, al.c0_2.a gets AppColors.g and 18 instead of the scope color;
                // otherwise the download icon uses the scope color and the same shifted flag word
                // as kind 1.
                if (selected) {
                    composer.az(692_370_026)
                    al.c0_2.a(
                        androidx.compose.foundation.layout.d_2.l(modifier, 18),
                        app.compose.AppColors.g, 2, 0L,
                        0, composer, 438, 24,
                    )
                } else {
                    composer.az(692_603_859)
                    app.ui.util.MusicHelpers.b(
                        R.drawable.astra_icon_download,
                        null,
                        null,
                        color,
                        22,
                        composer,
                        flags shl 9 and 0x1C00 or 0x6000,
                        6,
                    )
                }
                composer.t(false)
                return Unit
            }
        }
    }
}
