/*
 * Renders one of two screens from a single class whose private Any? slots take different meanings
 * in each mode. Each public constructor stores a mode number and spreads its arguments across the
 * slots, and invoke switches on mode and casts the slots back. Mode 1 rebuilds ConstrainedContent
 * inside a full-size BoxWithConstraints; mode 2 draws an entry's details above the bottom actions.
 */
package app.track

import Q0.cn_2
import al.h1_2
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.detail.EntryDetails
import app.detail.StateToggle
import app.home.ActionsState
import app.home.ControllerHandler
import app.home.EntryAction
import app.home.ScopedAction
import app.model.Entry
import app.screen.ControllerCallback
import app.screen.ScreenController
import app.ui.BottomActions
import kotlinx.coroutines.CoroutineScope
import v.cl_2

// Each mode keeps the values its own constructor captures in the same slots.
class UpdateDialogContent private constructor(
    private val mode: Int,
    private val visible: Boolean,
    private val loading: Boolean,
    private val version: Any?,
    private val manifest: Any?,
    private val progress: Any?,
    private val message: Any?,
    private val onUpdate: Any?,
    private val onLater: Any?,
    private val onRetry: Any?,
    private val state: Any?
) {
    /**
     * Mode 1 stores expanded in visible, busy in loading, title in version, listState in manifest,
     * firstState in progress, subtitle in message, onClose in onUpdate, secondState in onLater,
     * onChange in onRetry and caption in state.
     */
    constructor(
        expanded: Boolean,
        listState: cl_2,
        busy: Boolean,
        title: String?,
        firstState: MutableState<Boolean>,
        secondState: MutableState<Boolean>,
        onChange: Function2<*, *, *>,
        subtitle: String?,
        caption: String?,
        onClose: () -> Unit
    ) : this(1, expanded, busy, title, listState, firstState, subtitle, onClose, secondState, onChange, caption)

    /**
     * Mode 2 stores showDetails in loading, entry in version, controller in manifest, scope in
     * progress, actions in message, hostState in onUpdate, service in onLater, and the two dialog
     * states in onRetry and state.
     */
    constructor(
        visible: Boolean,
        showDetails: Boolean,
        entry: Entry,
        actions: ActionsState,
        controller: ScreenController,
        scope: CoroutineScope,
        hostState: h1_2,
        service: cn_2,
        firstDialog: MutableState<Boolean>,
        secondDialog: MutableState<Boolean>
    ) : this(2, visible, showDetails, entry, controller, scope, actions, hostState, service, firstDialog, secondDialog)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Only the two public constructors create instances, so mode is always 1 or 2 and the else
        // branch serves mode 2.
        when (mode) {
            1 -> BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                // The arguments are passed back in the mode 1 constructor's own parameter order,
                // and the built content is invoked with the BoxWithConstraints scope.
                ConstrainedContent(
                    visible,
                    manifest as cl_2,
                    loading,
                    version as String?,
                    progress as MutableState<Boolean>,
                    onLater as MutableState<Boolean>,
                    onRetry as Function2<*, *, *>,
                    message as String?,
                    state as String?,
                    onUpdate as () -> Unit
                )(this)
            }
            else -> if (visible) {
                // Nothing is drawn while visible is false. Otherwise a black column holds the
                // optional details and, always below them, the bottom actions.
                Column(modifier = Modifier.background(Color.Black)) {
                    val controller = manifest as ScreenController
                    // The details appear only when showDetails, kept in the loading slot, is true.
                    if (loading) {
                        val onClose = ControllerCallback(controller, 2)
                        val scope = progress as CoroutineScope
                        val entry = version as Entry
                        val hostState = onUpdate as h1_2
                        val service = onLater as cn_2
                        val onEntryAction = EntryAction(entry, scope, hostState, service, 0)
                        // remember keeps one toggle per composition position across
                        // recompositions, while onClose and onEntryAction are rebuilt on every
                        // pass.
                        val onShowFirst = remember { StateToggle(onRetry as MutableState<Boolean>, 4) }
                        val onShowSecond = remember { StateToggle(state as MutableState<Boolean>, 5) }
                        EntryDetails(
                            entry = entry,
                            onClose = onClose,
                            onAction = onEntryAction,
                            onShowFirst = onShowFirst,
                            onShowSecond = onShowSecond,
                            onShare = ScopedAction(scope, hostState, controller, 0)
                        )
                    }
                    // Reads the ActionsState kept in the message slot.
                    BottomActions(message as ActionsState, ControllerHandler(controller, 0), null)
                }
            }
        }
    }
}
