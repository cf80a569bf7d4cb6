package app.ui.content

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.screen.FilterChip
import app.onboarding.SelectableChip

/** Re-invokes a chip composable with the captured label, flag and click handler; type selects the chip. */
class LabeledContentLambda(private val label: String, private val selected: Boolean, private val onClick: Function0<*>, private val changed: Int, private val type: Int) : kotlin.jvm.functions.Function2<Composer, Int, kotlin.Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        when (type) {
            // Type 0 draws FilterChip and every other value draws SelectableChip. Setting bit 0 of
            // the changed flags forces the chip to recompose rather than skip.
            0 -> FilterChip(label, selected, onClick, composer, updateChangedFlags(changed or 1))
            else -> SelectableChip(label, selected, onClick, composer, updateChangedFlags(changed or 1))
        }
    }
}
