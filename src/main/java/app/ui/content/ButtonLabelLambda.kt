/*
 * Draws one fixed piece of button content: a styled Text label or, for typeId 2, a left chevron
 * icon tinted by the value passed in as the first argument. The companion object holds seven
 * shared instances, each fixed to one typeId, and invoke picks the branch on every call. Each
 * branch first reads the Compose change flags, and when they report nothing new and the composer
 * is skipping, it jumps to the group end instead of emitting content.
 */
package app.ui.content

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.AppColors
import app.compose.host
import app.ui.icons.AppIcon
import site.selmetec.music.R

/**
 * Button labels and the back icon; typeId selects which one is drawn.
 */
class ButtonLabelLambda(arity: Int, private val typeId: Int) :
    kotlin.jvm.internal.Lambda<kotlin.Unit>(arity),
    kotlin.jvm.functions.Function3<Any?, Composer, Int, kotlin.Unit> {

    override fun invoke(scope: Any?, composer: Composer, flags: Int) {
        when (typeId) {
            // The body is skipped only when the masked flags equal 16 and the composer is
            // skipping. For example, flags 0x10 gives 0x10 and 0x51 = 16, so it can skip. Flags
            // 0x11 gives 0x11, which is not 16, so the label is drawn again.
            0 -> if ((flags and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.host(0) { Text("Verificar novamente", fontSize = 16.sp, fontWeight = FontWeight.SemiBold) }
            }
            1 -> if ((flags and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.host(1) { Text("Usar outra conta", color = AppColors.secondaryText, fontWeight = FontWeight.Normal) }
            }
            2 -> {
                // Here the first argument is the icon tint
                val tint = (scope as Color).value
                var changed = flags
                // When bits 1 to 3 are zero, the tint's change state is still unknown, so the
                // composer is asked: 4 means changed and 2 means unchanged.
                if ((changed and 0xe) == 0) {
                    changed = changed or if (composer.changed(tint)) 4 else 2
                }
                // Example: flags 0x10 with an unchanged tint become 0x12, and 0x12 and 0x5b = 18,
                // so it may skip. A changed tint gives 0x14, which masks to 0x10, so the icon is
                // redrawn.
                if ((changed and 0x5b) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.host(2) { AppIcon(R.drawable.astra_icon_chevron_left, tint = Color(tint), size = 28.dp) }
                }
            }
            3 -> if ((flags and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.host(3) { Text("Sair", color = Color(4294929259L), fontWeight = FontWeight.SemiBold) }
            }
            4 -> if ((flags and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.host(4) { Text("Cancelar", color = AppColors.accent) }
            }
            5 -> if ((flags and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.host(5) { Text("Enviar relatório de crash", color = AppColors.accent, fontWeight = FontWeight.SemiBold) }
            }
            else -> if ((flags and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.host(6) { Text("Usar minha foto", color = AppColors.accent, fontWeight = FontWeight.Medium) }
            }
        }
    }

    /**
     * Every instance has arity 3 to match the three-argument invoke. typeId 6, and any value above
     * 5, falls through to the else branch.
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
