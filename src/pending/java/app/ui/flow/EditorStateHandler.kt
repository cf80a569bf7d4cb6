/*
 * Runs three editor callbacks through one Function1 whose behaviour is fixed by the constructor
 * used. Each constructor sets kind and stores its arguments in the same five untyped fields, and
 * invoke casts them back according to kind, so a field's meaning depends on which constructor
 * built the object. The pop callback flags two refs and forwards to the navigator. The layout
 * callback refreshes handle visibility and pushes cursor anchors to the current input session. The
 * tap callback focuses the editor or places the cursor.
 */
package app.ui.flow

import common.FocusRequest
import common.ResultContract
import coordinates.CoordinateBounds
import geometry.Point
import input.InputCommand
import input.InputSession
import input.OffsetMapper
import input.TextValue
import keyboard.DelegatingKeyboard
import keyboard.PlatformInfo
import layout.Coordinates
import selection.SelectionManager
import shared.CapturedLambda
import text.TextSpan
import textfield.EditorFocus
import textfield.EditorState
import textfield.HandleMode
import util.SharedFunctions
import util.StateDeque

import kotlin.jvm.internal.Ref

/**
 * Editor callbacks sharing one class; [kind] selects which body runs.
 */
class EditorStateHandler : Function1<Any?, Any?> {
    val kind: Int
    /**
     * Holds a different object per kind: a BooleanRef for kind 0 and the EditorState for kinds 1
     * and 2.
     */
    val editor: Any?
    val enabled: Boolean
    val controller: Any?
    val data: Any?
    val mapper: Any?

    // 0 = back-stack pop callback, 1 = layout-positioned callback, 2 = tap callback
    constructor(
        firstRef: Ref.BooleanRef,
        secondRef: Ref.BooleanRef,
        navigator: AppNavigator,
        saveState: Boolean,
        savedStates: StateDeque,
    ) {
        kind = 0
        editor = firstRef; controller = secondRef; data = navigator; enabled = saveState; mapper = savedStates
    }

    /**
     * Builds kind 1; editable gates all handle and anchor work in invoke.
     */
    constructor(
        state: EditorState,
        editable: Boolean,
        info: PlatformInfo,
        delegate: SelectionManager,
        exclude: TextValue,
        touchState: OffsetMapper,
    ) {
        kind = 1
        editor = state; enabled = editable; controller = delegate; data = exclude; mapper = touchState
    }

    /**
     * Builds the tap callback; readOnly lands in enabled, which invoke negates.
     */
    constructor(
        state: EditorState,
        focusRequest: FocusRequest,
        readOnly: Boolean,
        manager: SelectionManager,
        offsetMapper: OffsetMapper,
    ) {
        kind = 2
        editor = state; controller = focusRequest; enabled = readOnly; data = manager; mapper = offsetMapper
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val entry = value as BackStackEntry
                (editor as Ref.BooleanRef).element = true; (controller as Ref.BooleanRef).element = true
                (data as AppNavigator).popEntry(entry, enabled, mapper as StateDeque)
                Unit
            }

            1 -> {
                val t = value as Coordinates
                val s = editor as EditorState
                // Coordinates are stored on the state and on its layout result, if there is one,
                // before any handle work reads them.
                s.layoutCoordinates = t
                s.layoutResult()?.let { it.innerCoordinates = t }
                if (enabled) {
                    val delegate = controller as SelectionManager
                    // In selection mode the toolbar follows toolbarVisible and each handle's
                    // visibility is recomputed. In cursor mode only the cursor handle is
                    // recomputed. Other modes change nothing here.
                    when (s.handleState()) {
                        HandleMode.Selection -> {
                            if (s.toolbarVisible.value as Boolean) delegate.showToolbar() else delegate.hideToolbar()
                            s.startHandleVisible.value = SharedFunctions.isHandleVisible(delegate, true)
                            s.endHandleVisible.value = SharedFunctions.isHandleVisible(delegate, false)
                            // The cursor handle shows only when the selection is collapsed, with
                            // start equal to end.
                            s.cursorHandleVisible.value = TextSpan.isCollapsed((data as TextValue).selection)
                        }

                        HandleMode.Cursor -> s.cursorHandleVisible.value = SharedFunctions.isHandleVisible(delegate, true)
                        else -> {}
                    }
                    EditorFocus.notifyFocusedRect(s, data as TextValue, mapper as OffsetMapper)
                    s.layoutResult()?.let { sel ->
                        val s2 = s
                        val n = data as TextValue
                        val doc = mapper as OffsetMapper
                        val snapshot = s2.inputSession
                        // Anchors are sent only with an open input session, focus, attached inner
                        // coordinates and known outer coordinates; if any is missing the update is
                        // skipped.
                        if (snapshot != null && s2.hasFocus()) {
                            val text = sel.innerCoordinates
                            if (text != null && text.isAttached()) {
                                val offset = sel.outerCoordinates
                                if (offset != null) {
                                    val range = sel.result
                                    val matrix = CapturedLambda(text, 12)
                                    val column = CoordinateBounds.visibleBounds(text)
                                    val row = text.boundingBoxOf(offset, false)
                                    // Only the session that is still current may update the cursor anchors.
                                    if (snapshot.service.currentSession.get() as InputSession? == snapshot) {
                                        val anchors = snapshot.platform.anchorController
                                        // All six anchor fields are written under the lock so they
                                        // change as one set, and update runs only when one is
                                        // pending or monitoring is on.
                                        synchronized(anchors.lock) {
                                            anchors.textValue = n
                                            anchors.offsetMapper = doc
                                            anchors.layoutResult = range
                                            anchors.matrixCallback = matrix
                                            anchors.innerBounds = column
                                            anchors.decorationBounds = row
                                            if (anchors.pendingUpdate || anchors.monitoring) {
                                                anchors.update()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                Unit
            }

            else -> {
                val viewOffset = (value as Point).packed
                // Any kind other than 0 and 1 reaches here; this is true when the editor was built
                // with readOnly false.
                val deselectOnTap = !enabled
                val s = editor as EditorState
                // An unfocused editor asks for focus. A focused one, when deselectOnTap holds,
                // shows the keyboard again only if an input session is open.
                if (!s.hasFocus()) {
                    (controller as FocusRequest).request()
                } else if (deselectOnTap) {
                    s.keyboardController?.let {
                        val service = (it as DelegatingKeyboard).inputService
                        if (service.currentSession.get() != null) {
                            service.platformInput.sendCommand(InputCommand.ShowKeyboard)
                        }
                    }
                }
                // Checked again after the focus step, so the branch below runs only for an editor
                // that has focus now.
                if (s.hasFocus()) {
                    // A tap during selection passes the point to the selection manager; otherwise
                    // the tap places the cursor.
                    if (s.handleState() == HandleMode.Selection) {
                        val tracked = Point(viewOffset)
                        (data as SelectionManager).deselect(tracked)
                    } else {
                        s.layoutResult()?.let { sel ->
                            val position = sel.offsetForPosition(viewOffset, true)
                            val index = (mapper as OffsetMapper).toOriginal(position)
                            // The tap is mapped to a transformed text position, then back to the
                            // original text, and the selection collapses there: an original index
                            // of 4 gives the range 4..4.
                            val point = (s.processor.current as TextValue).copy(selection = ResultContract.packRange(index, index))
                            s.onValueChange.invoke(point)
                            // The cursor handle mode is set only for non-empty text.
                            if (s.delegate.text.string.isNotEmpty()) s.handle.value = HandleMode.Cursor
                        }
                    }
                }
                Unit
            }
        }
    }
}
