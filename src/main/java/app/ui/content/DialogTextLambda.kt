/*
 * Draws one of two dialog Text lines, chosen by typeId, through the two shared instances in the
 * companion object.
 */
package app.ui.content

import androidx.compose.runtime.Composer
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import app.compose.AppColors
import app.compose.host

class DialogTextLambda(arity: Int, private val typeId: Int) :
    kotlin.jvm.internal.Lambda<kotlin.Unit>(arity),
    kotlin.jvm.functions.Function2<Composer, Int, kotlin.Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        when (typeId) {
            // The mask 0xb equals 2 only when bit 0 is clear. For example, flags 2 can skip, while
            // flags 3 gives 3 and redraws.
            0 -> if ((flags and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.host(0) { Text("Sair da conta?", color = AppColors.titleText, fontWeight = FontWeight.SemiBold) }
            }
            else -> if ((flags and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.host(1) { Text("Você terá que entrar novamente com seu usuário e senha na próxima vez.", color = AppColors.secondaryText) }
            }
        }
    }

    companion object {
        val logoutDialogText = DialogTextLambda(2, 0)
        val reloginDialogText = DialogTextLambda(2, 1)
    }
}
