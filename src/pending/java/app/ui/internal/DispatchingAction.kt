/*
 * Runs one of nineteen small behaviours, picked by caseIndex, against a payload that each branch
 * casts to the type it expects; a payload of the wrong type makes that cast throw. invoke() is the
 * only entry point, and no state is kept between calls: everything read or changed lives in the
 * payload. Branches that only cause side effects return Unit. The others return a value: a built
 * service object, a Boolean check, or null when a precondition fails. An unknown index returns the
 * payload unchanged.
 */
package app.ui.internal

import action.ActionHolder
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.gestures.a_2
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.node.a_2 as LayoutNode
import base.UnitValue
import collection.NodeVector
import dispatch.Dispatch
import drag.DragHolder
import foundation.Constants
import foundation.MeasureState
import foundation.ModeState
import foundation.Probe
import foundation.Scope
import function.ZeroArgFunction
import geometry.Bounds
import geometry.PackedPoint
import host.ViewRef
import input.InputHost
import kotlinx.coroutines.CoroutineScope
import locale.LocaleText
import modifier.Node
import popup.PopupHost
import request.PendingRequest
import request.Registry
import session.Attached
import session.Callback
import session.Controller
import session.Target
import session.Waiter
import source.Source
import source.Wrapper
import text.TextEditHolder
import traversal.NodeChecks
import traversal.NodeSearch
import traversal.SearchMode
import traversal.Traversable
import kotlin.jvm.internal.Lambda

/**
 * Zero-argument callback whose behaviour is selected by [caseIndex] and applied to [payload].
 */
class DispatchingAction(@JvmField val payload: Any?, @JvmField val caseIndex: Int) : Lambda<Any?>(0), ZeroArgFunction {
    /**
     * Each branch is an expression of the when, so its last value is the result. The exception is
     * case 12, whose early return false leaves invoke directly.
     */
    override fun invoke(): Any? {
        // Shared Unit result for the branches that only cause side effects.
        val unit = UnitValue.INSTANCE
        return when (caseIndex) {
            0 -> {
                // Case 0 has four loops over node.u() in a fixed order. The first resets each
                // child, the second clears its alignment flag, then children are placed, the third
                // compares the results, and the fourth saves the flags. Each loop is a do-while,
                // so the size > 0 guard is what stops content[0] being read when there are no
                // children.
                val pass = payload as MeasurePassState
                val layout = pass.layoutState
                layout.placeCounter = 0
                val children = layout.node.u()
                val count = children.size
                if (count > 0) {
                    val content = children.content
                    var index = 0
                    do {
                        // previousOrder must be saved before order is overwritten with
                        // Int.MAX_VALUE, otherwise the check after placement has nothing to
                        // compare against.
                        val child = (content[index] as LayoutNode).af.measurePass
                        child.previousOrder = child.order
                        child.order = Int.MAX_VALUE
                        child.placed = false
                        // Only InLayoutBlock is downgraded to NotUsed; every other usage value is
                        // left as it was.
                        if (child.usage == ParentUsage.InLayoutBlock) {
                            child.usage = ParentUsage.NotUsed
                        }
                    } while (++index < count)
                }
                // This reads the same pass.layoutState again; ownerLayout.node is the node used by
                // the remaining loops.
                val ownerLayout = pass.layoutState
                val alignmentChildren = ownerLayout.node.u()
                val alignmentCount = alignmentChildren.size
                // used is cleared on every child, so any true value seen after placeChildren was
                // set after this reset.
                if (alignmentCount > 0) {
                    val content = alignmentChildren.content
                    var index = 0
                    do {
                        (content[index] as LayoutNode).af.measurePass.alignment.used = false
                    } while (++index < alignmentCount)
                }
                // Placement must run after both reset loops and before the comparison, because the
                // comparison reads what this call leaves behind.
                pass.coordinator().result().placeChildren()
                val node = ownerLayout.node
                val placedChildren = node.u()
                val placedCount = placedChildren.size
                if (placedCount > 0) {
                    val content = placedChildren.content
                    var index = 0
                    do {
                        val child = content[index] as LayoutNode
                        // A changed place order invalidates the parent
                        if (child.af.measurePass.previousOrder != child.s()) {
                            node.ai()
                            node.x()
                            if (child.s() == Int.MAX_VALUE) {
                                child.af.measurePass.resetPlacement()
                            }
                        }
                    } while (++index < placedCount)
                }
                val finalChildren = node.u()
                val finalCount = finalChildren.size
                if (finalCount > 0) {
                    val content = finalChildren.content
                    var index = 0
                    do {
                        // Copies used into previousUsed only after placement, so the next pass can
                        // tell which flags changed.
                        val alignment = (content[index] as LayoutNode).af.measurePass.alignment
                        alignment.previousUsed = alignment.used
                    } while (++index < finalCount)
                }
                unit
            }
            1 -> {
                // Pushes layout.pendingValue into the object returned by layout.outer().
                val layout = payload as LayoutState
                layout.outer().update(layout.pendingValue)
                unit
            }
            2 -> {
                val parent = (payload as ChainedNode).parent
                // When the chained node has no parent, nothing is invalidated and Unit is still
                // returned.
                parent?.invalidate()
                unit
            }
            3 -> {
                (payload as PendingRequest).pending = null
                unit
            }
            4 -> {
                val holder = payload as TextEditHolder
                // Builds a LocaleText from the paint's text locale and the editor view's current
                // text.
                LocaleText(holder.layout.paint.textLocale, holder.editor.view.text)
            }
            5 -> Wrapper((payload as Source).value)
            6 -> {
                ((payload as ViewRef).view as View).context.getSystemService("input_method") as InputMethodManager
            }
            // The false second argument makes this a connection that is not a full editor.
            7 -> BaseInputConnection((payload as InputHost).view, false)
            8 -> {
                val holder = payload as DragHolder
                var result: Any? = null
                // The result stays null unless the packed position is neither UNSPECIFIED nor
                // invalid. Only then is it passed to the resolver.
                if ((holder.position.value as PackedPoint).packed != PackedPoint.UNSPECIFIED) {
                    val position = holder.position
                    if (!PackedPoint.isInvalid((position.value as PackedPoint).packed)) {
                        val packed = (position.value as PackedPoint).packed
                        result = holder.resolver.resolve(packed)
                    }
                }
                result
            }
            9 -> {
                val host = payload as PopupHost
                // True only when the popup has both parent coordinates and a content size.
                PopupHost.parentCoordinates(host) != null && host.popupContentSize != null
            }
            10 -> {
                (payload as ActionHolder).callback.invoke()
                unit
            }
            // Returns whatever Dispatch.forContext gives for the scope's coroutine context.
            11 -> Dispatch.forContext((payload as CoroutineScope).coroutineContext)
            12 -> {
                val key = a_2.c
                val scope = payload as Scope
                // A true value for the key returns true at once. Otherwise the walk below decides.
                if (!(scope.currentValue(key) as Boolean)) {
                    val defaultValue = Constants.DEFAULT
                    var view = NodeHelpers.currentValueOf(scope, AndroidCompositionLocals_androidKt.f) as View
                    var group: ViewGroup
                    // Walk up the view hierarchy until a parent delays pressed state
                    do {
                        val parent: ViewParent? = view.parent
                        if (parent == null || parent !is ViewGroup) {
                            // Reaching a null parent, or a parent that is not a ViewGroup, ends
                            // the walk and makes invoke return false. Finding a ViewGroup whose
                            // shouldDelayChildPressedState() is true leads to the true below.
                            return false
                        }
                        group = parent
                        view = group
                    } while (!group.shouldDelayChildPressedState())
                }
                true
            }
            13 -> {
                // Case 13 first follows root.node and its delegates. When that yields nothing
                // more, it searches depth-first through the child branches. found is set by the
                // first Traversable met, from isReady when it is active or from NodeSearch.search
                // otherwise, and false stays the result when none is met.
                val root: Node = payload as Probe
                var node: Node? = root.node
                var stack: NodeVector? = null
                var found = false
                while (true) {
                    val mode = SearchMode.PRIMARY
                    if (node == null) {
                        // The child search needs an attached root node and throws otherwise. The
                        // delegate phase above has no such requirement.
                        if (!root.node.isAttached) {
                            throw IllegalStateException("visitChildren called on an unattached node")
                        }
                        // New vectors start with room for 16 entries.
                        val branches = NodeVector(arrayOfNulls<Node>(16))
                        val firstChild = root.node.child
                        if (firstChild == null) {
                            NodeHelpers.addChildrenTo(branches, root.node)
                        } else {
                            branches.add(firstChild)
                        }
                        outer@ while (branches.isNotEmpty()) {
                            var current: Node? = branches.removeAt(branches.size - 1) as Node
                            // A branch whose aggregate kind set lacks bit 0x400 is not walked; its
                            // children are queued in its place.
                            if ((current!!.aggregateChildKindSet and 0x400) == 0) {
                                NodeHelpers.addChildrenTo(branches, current)
                                continue
                            }
                            while (current != null) {
                                if ((current.kindSet and 0x400) != 0) {
                                    var pending: NodeVector? = null
                                    while (current != null) {
                                        if (current is Traversable) {
                                            found = if (current.properties().active) {
                                                NodeChecks.isReady(current)
                                            } else {
                                                NodeSearch.search(current, 7, mode)
                                            }
                                            // The first Traversable found ends the whole child
                                            // search. No other branch is examined after it.
                                            break@outer
                                        }
                                        if ((current.kindSet and 0x400) != 0 && current is ForwardingNode) {
                                            var delegate = current.firstDelegate
                                            var matches = 0
                                            while (delegate != null) {
                                                if ((delegate.kindSet and 0x400) != 0) {
                                                    if (++matches == 1) {
                                                        // With exactly one matching delegate, current moves
                                                        // to it and the loop re-examines it. With more, all
                                                        // matches go to pending: for delegates A, C with the
                                                        // bit and B without, current becomes A, then on C
                                                        // both A and C are pushed and current is set to
                                                        // null.
                                                        current = delegate
                                                    } else {
                                                        if (pending == null) {
                                                            pending = NodeVector(arrayOfNulls<Node>(16))
                                                        }
                                                        if (current != null) {
                                                            pending.add(current)
                                                            current = null
                                                        }
                                                        pending.add(delegate)
                                                    }
                                                }
                                                delegate = delegate.child
                                            }
                                            if (matches == 1) {
                                                continue
                                            }
                                        }
                                        // When a node has no further single delegate to follow,
                                        // the next pending entry is taken. A null result ends this
                                        // branch's chain.
                                        current = NodeHelpers.popOrNull(pending)
                                    }
                                    // The matching chain is exhausted without a Traversable, so
                                    // this stops walking down the branch and the next branch is
                                    // popped.
                                    break
                                }
                                current = current.child
                            }
                        }
                        // Leaves the surrounding while(true) once the child search has finished,
                        // whatever found became.
                        break
                    }
                    if (node is Traversable) {
                        found = if (node.properties().active) {
                            NodeChecks.isReady(node)
                        } else {
                            NodeSearch.search(node, 7, mode)
                        }
                        break
                    }
                    if ((node.kindSet and 0x400) != 0 && node is ForwardingNode) {
                        var delegate = node.firstDelegate
                        var matches = 0
                        while (delegate != null) {
                            if ((delegate.kindSet and 0x400) != 0) {
                                if (++matches == 1) {
                                    // Same rule as in the child search: a single matching delegate
                                    // replaces node and is re-examined. Several matching delegates
                                    // are all pushed onto stack, and node is set to null.
                                    node = delegate
                                } else {
                                    if (stack == null) {
                                        stack = NodeVector(arrayOfNulls<Node>(16))
                                    }
                                    if (node != null) {
                                        stack.add(node)
                                        node = null
                                    }
                                    stack.add(delegate)
                                }
                            }
                            delegate = delegate.child
                        }
                        if (matches == 1) {
                            continue
                        }
                    }
                    // A null result means the delegate phase is finished, so the next iteration
                    // starts the child search.
                    node = NodeHelpers.popOrNull(stack)
                }
                found
            }
            14 -> {
                val state = payload as MeasureState
                var result: Any? = null
                // Example: total 10, visible 4 and offset() 3, with mode kind 2 or forced true,
                // gives 13.0f. When total does not exceed visible, the result is null.
                if (state.total.get() > state.visible.get() &&
                    ((state.mode.value as ModeState).kind != 1 || state.forced.value as Boolean)
                ) {
                    val total = state.total.get()
                    result = (state.offset() + total).toFloat()
                }
                result
            }
            // Returns the predicate's result, cast to Boolean.
            15 -> (payload as Callback).predicate.invoke() as Boolean
            16 -> {
                val controller = payload as Controller
                val requests = controller.requests
                // Resume waiters whose bounds are already visible, newest first
                while (requests.items.isNotEmpty()) {
                    val items = requests.items
                    if (items.isEmpty()) {
                        throw NoSuchElementException("MutableVector is empty.")
                    }
                    val last = items.size - 1
                    val bounds = (items.content[last] as Waiter).boundsProvider.invoke() as Bounds?
                    if (if (bounds == null) false else !controller.isVisible(bounds, controller.viewportSize)) {
                        break
                    }
                    (items.removeAt(items.size - 1) as Waiter).continuation.resumeWith(unit)
                }
                // pendingCheck is cleared only when the current bounds exist and are visible. The
                // state value is recomputed after both steps in every case.
                if (controller.pendingCheck) {
                    val bounds = controller.currentBounds()
                    if (bounds != null && controller.isVisible(bounds, controller.viewportSize)) {
                        controller.pendingCheck = false
                    }
                }
                val value = Controller.computeValue(controller)
                controller.state.value = value
                unit
            }
            17 -> {
                val session = (payload as Target).session
                var active = false
                // Returns true when the tracker is active or the session is busy. Otherwise it
                // returns true only when an owner exists and reports isPending().
                if (!session.tracker.isActive() && !(session.busy.value as Boolean)) {
                    val owner = session.owner
                    if (if (owner != null) owner.isPending() else false) {
                        active = true
                    }
                } else {
                    active = true
                }
                active
            }
            18 -> {
                val tag = Registry.DEFAULT_TAG
                // The value for the default tag is read and its result discarded; the branch
                // returns Unit.
                NodeHelpers.currentValueOf(payload as Attached, tag)
                unit
            }
            else -> payload
        }
    }
}
