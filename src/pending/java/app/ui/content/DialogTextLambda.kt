package app.ui.content

import androidx.compose.runtime.Composer
import app.compose.AppColors

/**
 * Title (typeId 0) and body (any other typeId) of the sign-out dialog. Holds no state beyond
 * typeId.
 */
class DialogTextLambda(arity: Int, private val typeId: Int) :
    kotlin.jvm.internal.Lambda<kotlin.Unit>(arity),
    kotlin.jvm.functions.Function2<Composer, Int, kotlin.Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        when (typeId) {
            // With no scope argument, the check uses mask 0xb. Flags equal to 2 and a skipping
            // composer skip the text.
            0 -> if ((flags and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                al.g2.b("Sair da conta?", null, AppColors.titleText, 0L, null, cj.k_2.n, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 196614, 0, 131034)
            }
            else -> if ((flags and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                al.g2.b("Você terá que entrar novamente com seu usuário e senha na próxima vez.",
                    null, AppColors.secondaryText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 6, 0, 131066)
            }
        }
    }

    /**
     * Arity 2 matches Function2, with one shared instance per text.
     */
    companion object {
        val logoutDialogText = DialogTextLambda(2, 0)
        val reloginDialogText = DialogTextLambda(2, 1)
    }
}
