package app.ui.content

import app.cache.ComposeContext
import app.cache.ComposeFlags
import app.compose.ComposableBlock
import app.screen.ComposeScreens
import app.sheet.SheetContent
import app.support.SupportContent
import app.theme.ThemeContent

/**
 * Recomposes one of four composables that take a single content [block], chosen by [kind].
 */
class ComposableWrapper(
    val block: ComposableBlock,
    val changedFlagsBase: Int,
    val kind: Int,
) : (ComposeContext, Int) -> Unit {

    /**
     * Without an explicit kind, the wrapper renders SheetContent.
     */
    constructor(block: ComposableBlock, changedFlagsBase: Int) : this(block, changedFlagsBase, 1)

    override fun invoke(composer: ComposeContext, flags: Int) {
        when (kind) {
            // Every branch sets the low bit of changedFlagsBase the same way, e.g. 4 becomes 5;
            // the incoming flags argument is not read.
            0 -> ComposeScreens.Shell(block, composer, ComposeFlags.updateChangedFlags(changedFlagsBase or 1))
            1 -> SheetContent.Render(block, composer, ComposeFlags.updateChangedFlags(changedFlagsBase or 1))
            2 -> SupportContent.Render(block, composer, ComposeFlags.updateChangedFlags(changedFlagsBase or 1))
            else -> ThemeContent.Render(block, composer, ComposeFlags.updateChangedFlags(changedFlagsBase or 1))
        }
    }
}
