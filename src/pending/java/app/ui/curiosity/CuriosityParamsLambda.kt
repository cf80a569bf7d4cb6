/*
 * Replays a call to EmojiText with the six values captured at construction, passing the saved
 * changed flags with their lowest bit set through updateChangedFlags.
 */
package app.ui.curiosity

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.ui.components.EmojiText

class CuriosityParamsLambda(
    private val size: Float,
    private val spacing: Float,
    private val animated: Boolean,
    private val alpha: Float?,
    private val text: String,
    private val modifier: Modifier,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        val updatedFlags = updateChangedFlags(changed or 1)
        EmojiText(size, spacing, animated, alpha, text, modifier, composer, updatedFlags)
    }
}
