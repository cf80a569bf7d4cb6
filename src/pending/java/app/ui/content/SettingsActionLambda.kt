/*
 * Defines a restartable composable call that stores four captured arguments, flags and a mode.
 * invoke casts each slot back and forwards it to the composable for that mode, with modes 0 to 8
 * handled explicitly and anything else going to selectionChips. The three secondary constructors
 * reorder their parameters, so that callbacks and modifiers land in the slots their modes read.
 * The Int passed to invoke is ignored and the stored flags are used instead.
 */
package app.ui.content

import al.bd_2
import al.bp_2
import al.cp_2
import al.i2
import al.s0_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.ui.action.ScreenAction
import app.ui.compose.showAccountRestriction
import app.ui.compose.showDecoratedBox
import app.ui.compose.trackListItem
import app.ui.detail.textInfoBlock
import app.ui.selection.selectionChips
import app.ui.style.BoxDecoration
import site.selmetec.music.data.model.AccountRestriction

// Re-invokes one of several composables with its captured arguments; [mode] selects the target.
class SettingsActionLambda(
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
    val flags: Int,
    val mode: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * onClick is moved into thirdArg. Modes 4, 6 and 8 read thirdArg as a () -> Unit.
     */
    constructor(
        firstArg: Any?,
        onClick: () -> Unit,
        secondArg: Any?,
        content: ComposableLambda,
        flags: Int,
        mode: Int,
    ) : this(firstArg, secondArg, onClick, content, flags, mode)

    /**
     * Fixes mode 1. The title goes into firstArg and the items into secondArg, and trackListItem
     * gets them back as items and then title.
     */
    constructor(
        items: List<*>,
        title: String,
        modifier: Modifier,
        onItemClick: (Any?) -> Unit,
        flags: Int,
    ) : this(title, items, modifier, onItemClick, flags, 1)

    /**
     * The modifier is moved into firstArg and onClick into thirdArg. This is the layout modes 3
     * and 4 cast from.
     */
    constructor(
        onClick: () -> Unit,
        modifier: Modifier,
        secondArg: Any?,
        content: (Composer, Int) -> Unit,
        flags: Int,
        mode: Int,
    ) : this(modifier, secondArg, onClick, content, flags, mode)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, rawChanged: Int) {
        val composerValue = composer
        // Bit 1 is ORed into the flags before updateChangedFlags runs. Every mode except 7 passes
        // this value.
        val updatedFlags = updateChangedFlags(flags or 1)
        when (mode) {
            0 -> showAccountRestriction(
                firstArg as String,
                secondArg as AccountRestriction,
                thirdArg as () -> Unit,
                fourthArg as ScreenAction,
                composerValue,
                updatedFlags,
            )

            1 -> trackListItem(
                secondArg as List<*>,
                firstArg as String,
                thirdArg as Modifier,
                fourthArg as (Any?) -> Unit,
                composerValue,
                updatedFlags,
            )

            2 -> textInfoBlock(
                firstArg as String,
                secondArg as String,
                thirdArg as String,
                fourthArg as Modifier,
                composerValue,
                updatedFlags,
            )

            3 -> showDecoratedBox(
                thirdArg as () -> Unit,
                firstArg as Modifier,
                secondArg as BoxDecoration,
                fourthArg as (Composer, Int) -> Unit,
                composerValue,
                updatedFlags,
            )

            4 -> al.ac_2.b(
                thirdArg as () -> Unit,
                firstArg as Modifier,
                secondArg as ct.o_2,
                fourthArg as ComposableLambda,
                composerValue,
                updatedFlags,
            )

            5 -> bp_2.e(
                firstArg as bd_2,
                secondArg as s0_2,
                thirdArg as i2,
                fourthArg as ComposableLambda,
                composerValue,
                updatedFlags,
            )

            6 -> bp_2.g(
                firstArg as cp_2,
                thirdArg as () -> Unit,
                secondArg as z.bd_2,
                fourthArg as ComposableLambda,
                composerValue,
                updatedFlags,
            )

            // Mode 7 calls the stored lambda directly and ORs bit 1 in after updateChangedFlags,
            // not before. It also passes secondArg through without a cast.
            7 -> (firstArg as ComposableLambda).invoke(
                secondArg,
                thirdArg as String,
                fourthArg as Boolean,
                composerValue,
                updateChangedFlags(flags) or 1,
            )

            8 -> ct.j_2.a(
                firstArg as ai.k_2,
                thirdArg as () -> Unit,
                secondArg as ct.x,
                fourthArg as ComposableLambda,
                composerValue,
                updatedFlags,
            )

            else -> selectionChips(
                firstArg as List<*>,
                secondArg as Set<*>,
                thirdArg as (Any?) -> Unit,
                fourthArg as Modifier,
                composerValue,
                updatedFlags,
            )
        }
    }
}
