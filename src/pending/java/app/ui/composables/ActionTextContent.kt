/*
 * Stores the arguments of one MusicUi.searchTextField call and replays them each time the lambda
 * is invoked with a composer. The Suppress annotation lets this file call Compose's internal
 * updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.composables

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

// Recomposes MusicUi.searchTextField with its captured arguments.
class ActionTextContent(
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit,
    private val modifier: Modifier,
    private val text: String,
    private val selected: Boolean,
    private val changed: Int,
    private val defaults: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        // The incoming flags are ignored; the stored changed bits are ORed with 1, the force bit,
        // before updateChangedFlags.
        MusicUi.searchTextField(
            onClick,
            onLongClick,
            modifier,
            text,
            selected,
            composer = composer,
            changed = updateChangedFlags(changed or 1),
            defaults = defaults,
        )
    }
}
