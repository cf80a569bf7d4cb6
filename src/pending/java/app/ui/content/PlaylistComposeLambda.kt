/*
 * Defines a restartable composable call that stores five captured arguments plus flags. Each of
 * its four public constructors fixes a mode from 0 to 3 and stores its parameters in a slot order
 * of its own. invoke casts each slot back and calls the composable for that mode, passing the
 * current Composer. The flags argument passed in at call time is ignored in favour of the stored
 * flags.
 */
package app.ui.content

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.playlist.action.PlaylistActionDispatcher
import app.playlist.action.PlaylistActionLauncher
import app.playlist.ui.submit
import app.ui.action.ScreenAction
import app.ui.compose.sectionHeader
import app.ui.compose.showUpdateDialog
import site.selmetec.music.data.model.PlaylistDto

// Re-invokes one of several composables with its captured arguments; [mode] selects the target.
class PlaylistComposeLambda private constructor(
    val mode: Int,
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
    val flags: Int,
    val fifthArg: Any?,
) : Function2<Composer, Int, Unit> {

    /**
     * Mode 1 stores content in fourthArg and modifier in fifthArg. sectionHeader receives the
     * modifier before the content, so invoke swaps them back.
     */
    constructor(
        title: String,
        subtitle: String,
        detail: String,
        modifier: Modifier,
        content: (Composer, Int) -> Unit,
        flags: Int,
    ) : this(1, title, subtitle, detail, content, flags, modifier)

    /**
     * Mode 0 keeps the parameters in order, with the modifier always in fifthArg.
     */
    constructor(
        title: String,
        message: String,
        onConfirm: () -> Unit,
        onDismiss: ScreenAction,
        modifier: Modifier,
        flags: Int,
    ) : this(0, title, message, onConfirm, onDismiss, flags, modifier)

    /**
     * Mode 2 stores onSecondAction in secondArg, dispatcher in thirdArg and onFirstAction in
     * fourthArg. invoke passes fourthArg before secondArg, so submit receives onFirstAction and
     * then onSecondAction.
     */
    constructor(
        playlist: PlaylistDto,
        dispatcher: PlaylistActionDispatcher,
        onFirstAction: () -> Unit,
        onSecondAction: () -> Unit,
        launcher: PlaylistActionLauncher,
        flags: Int,
    ) : this(2, playlist, onSecondAction, dispatcher, onFirstAction, flags, launcher)

    /**
     * Mode 3 stores enter and exit in secondArg and thirdArg and content in fourthArg. This
     * matches the argument order of the call in the final branch.
     */
    constructor(
        transition: u.bh_2,
        modifier: Modifier,
        enter: EnterTransition,
        exit: ExitTransition,
        content: ComposableLambda,
        flags: Int,
    ) : this(3, transition, enter, exit, content, flags, modifier)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, rawChanged: Int) {
        // Bit 1 is ORed into the stored flags before updateChangedFlags runs, and every mode uses
        // the result.
        val updatedFlags = updateChangedFlags(flags or 1)
        // Any mode other than 0, 1 or 2 falls to the final animation call. So a constructor must
        // never store mode 3 slots under a lower mode.
        when (mode) {
            0 -> showUpdateDialog(
                firstArg as String,
                secondArg as String,
                thirdArg as () -> Unit,
                fourthArg as ScreenAction,
                fifthArg as Modifier,
                composer,
                updatedFlags,
            )

            1 -> sectionHeader(
                firstArg as String,
                secondArg as String,
                thirdArg as String,
                fifthArg as Modifier,
                fourthArg as (Composer, Int) -> Unit,
                composer,
                updatedFlags,
            )

            2 -> submit(
                firstArg as PlaylistDto,
                thirdArg as PlaylistActionDispatcher,
                fourthArg as () -> Unit,
                secondArg as () -> Unit,
                fifthArg as PlaylistActionLauncher,
                composer,
                updatedFlags,
            )

            else -> androidx.compose.animation.a_2.c(
                firstArg as u.bh_2,
                fifthArg as Modifier,
                secondArg as EnterTransition,
                thirdArg as ExitTransition,
                fourthArg as ComposableLambda,
                composer,
                updatedFlags,
            )
        }
    }
}
