package app.ui.content

import androidx.compose.runtime.Composer
import app.compose.AppColors
import app.ui.util.DrawableIcon
import site.selmetec.music.R

/**
 * Button labels and the back icon; typeId selects which one is drawn.
 */
class ButtonLabelLambda(arity: Int, private val typeId: Int) :
    kotlin.jvm.internal.Lambda<kotlin.Unit>(arity),
    kotlin.jvm.functions.Function3<Any?, Composer, Int, kotlin.Unit> {

    override fun invoke(scope: Any?, composer: Composer, flags: Int) {
        when (typeId) {
            // Skips only when the composer is skipping and the flags under mask 0x51 equal 16. The
            // label is built from constants only.
            0 -> if ((flags and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                al.g2.b("Verificar novamente", null, 0L, be.f_2.am(16), null, cj.k_2.n, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 199686, 0, 131030)
            }
            1 -> if ((flags and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                al.g2.b("Usar outra conta", null, AppColors.secondaryText, 0L, null, cj.k_2.l, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 196998, 0, 131034)
            }
            2 -> {
                // Here the first argument is the icon tint
                val tint = (scope as bg.r_2).a_3
                var changed = flags
                // When bits 1 to 3 hold no state for the tint, the composer is asked: 4 means
                // changed and 2 means unchanged.
                if ((changed and 0xe) == 0) {
                    changed = changed or if (composer.changed(tint)) 4 else 2
                }
                // A value of 18 under mask 0x5b means the tint is known to be unchanged and the
                // call is not forced.
                if ((changed and 0x5b) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Shifting by 9 moves the tint's state from bits 1 to 3 to bits 10 to 12, its
                    // slot as DrawableIcon's fourth argument. 0x6000 marks the fifth argument, the
                    // size 28, as static.
                    DrawableIcon(R.drawable.astra_icon_chevron_left, null, null, tint, 28, composer,
                        changed shl 9 and 0x1c00 or 0x6000, 6)
                }
            }
            3 -> if ((flags and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                al.g2.b("Sair", null, bg.ai_2.c(4294929259L), 0L, null, cj.k_2.n, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 196998, 0, 131034)
            }
            4 -> if ((flags and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                al.g2.b("Cancelar", null, AppColors.accent, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, composer, 6, 0, 131066)
            }
            5 -> if ((flags and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                al.g2.b("Enviar relatório de crash", null, AppColors.accent, 0L, null, cj.k_2.n, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131034)
            }
            else -> if ((flags and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                al.g2.b("Usar minha foto", null, AppColors.accent, 0L, null, cj.k_2.m, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 196614, 0, 131034)
            }
        }
    }

    /**
     * Shared instances that keep no state but typeId. Arity 3 matches the three arguments of
     * Function3.
     */
    companion object {
        val verifyAgainButton = ButtonLabelLambda(3, 0)
        val useOtherAccountButton = ButtonLabelLambda(3, 1)
        val backIconButton = ButtonLabelLambda(3, 2)
        val logoutButton = ButtonLabelLambda(3, 3)
        val cancelButton = ButtonLabelLambda(3, 4)
        val crashReportButton = ButtonLabelLambda(3, 5)
        val usePhotoButton = ButtonLabelLambda(3, 6)
    }
}
