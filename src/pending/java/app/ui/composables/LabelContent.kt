/*
 * Stores the arguments of a MusicUi.sectionTitle or MusicUi.searchEntryRow call and replays them
 * when invoked with a composer. Which constructor is used fixes the target.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.composables

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

// Recomposes a section title (variant 0) or a search entry row (variant 1) with its captured arguments.
class LabelContent private constructor(
    private val variant: Int,
    private val text: String,
    private val onClick: () -> Unit,
    private val modifier: Modifier,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * Both secondary constructors take the same types, and only the argument order picks the
     * target: text, modifier, onClick gives variant 0.
     */
    constructor(text: String, modifier: Modifier, onClick: () -> Unit, changed: Int) :
        this(0, text, onClick, modifier, changed)

    /**
     * text, onClick, modifier gives variant 1, the search entry row.
     */
    constructor(text: String, onClick: () -> Unit, modifier: Modifier, changed: Int) :
        this(1, text, onClick, modifier, changed)

    /**
     * flags is unused; each branch forwards the stored changed bits with the force bit set.
     */
    override fun invoke(composer: Composer, flags: Int) {
        when (variant) {
            0 -> MusicUi.sectionTitle(
                text,
                modifier,
                onClick,
                composer = composer,
                changed = updateChangedFlags(changed or 1),
            )
            else -> MusicUi.searchEntryRow(
                text,
                onClick,
                modifier,
                composer = composer,
                changed = updateChangedFlags(changed or 1),
            )
        }
    }
}
