/*
 * Re-runs one of four row or screen composables with the captured title, subtitle, enabled flag
 * and action, chosen by type, and passes changed with bit 0 set.
 */
package app.ui.content

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.screen.OptionRow
import app.ui.util.AstrinhaVoiceScreen
import app.profile.ActionLambda
import app.ui.components.ByteOps

class TextContentLambda(
    private val title: String,
    private val subtitle: String,
    private val enabled: Boolean,
    private val action: Function0<*>,
    private val changed: Int,
    private val type: Int
) : kotlin.jvm.functions.Function2<Composer, Int, kotlin.Unit> {

    /**
     * Takes enabled first and requires an ActionLambda, then reorders the arguments into the
     * primary constructor.
     */
    constructor(enabled: Boolean, title: String, subtitle: String, action: ActionLambda, changed: Int, type: Int) :
        this(title, subtitle, enabled, action, changed, type)

    override fun invoke(composer: Composer, flags: Int) {
        when (type) {
            0 -> OptionRow(title, subtitle, enabled, action, composer, updateChangedFlags(changed or 1))
            // Types 1 and 2 cast action to ActionLambda, so they need an instance built with one.
            1, 2 -> AstrinhaVoiceScreen(enabled, title, subtitle, action as ActionLambda, composer, updateChangedFlags(changed or 1))
            3 -> ByteOps.ActionRow(title, subtitle, enabled, action, composer, updateChangedFlags(changed or 1))
            else -> ByteOps.DetailRow(title, subtitle, enabled, action, composer, updateChangedFlags(changed or 1))
        }
    }
}
