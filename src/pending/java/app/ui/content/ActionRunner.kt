package app.ui.content

import android.view.View
import androidx.compose.ui.node.LayoutNode
import app.cache.ComposerCore
import app.cache.MovableRef
import app.cache.MutableValue
import app.cache.SlotCursor
import app.cache.StateValue
import app.changes.ChangeList
import app.coordinates.Coordinates
import app.geometry.Bounds
import app.geometry.OffsetBits
import app.home.HomeUiState
import app.lazylist.ItemProvider
import app.lazylist.ItemScope
import app.lazylist.ListContent
import app.lazylist.ListState
import app.lookup.KeyIndexMap
import app.node.Coordinator
import app.node.MeasureHost
import app.node.NodeLayoutState
import app.node.ParentUsage
import app.node.PlacementPass
import app.player.PlaybackController
import app.ranges.IndexRange
import app.scroll.ScrollNode
import app.sheet.Anim
import app.sheet.SheetPosition
import app.sheet.ToggleLoop
import app.support.Offsets
import app.support.ViewRegistry
import app.ui.screens.setFlag
import app.units.PackedSize
import app.views.DetachListener
import app.views.HostView
import app.views.ListenerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto

/**
 * Shared `() -> Any?` actions, chosen by [kind] (`0..10` and else).
 */
class ActionRunner(
    val source: Any?,
    val owner: Any?,
    val extra: Any?,
    val kind: Int,
) : () -> Any? {

    constructor(source: Any?, extra: Any?, owner: MutableValue<*>, kind: Int) : this(source, owner, extra, kind)

    constructor(composer: ComposerCore, changes: ChangeList, cursor: SlotCursor, movable: MovableRef) :
        this(composer, changes, cursor, 4)

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val callback = source as kotlin.jvm.functions.Function1<kotlin.String, kotlin.Unit>
                val holder = owner as MutableValue<kotlin.String>
                val value: String = holder.value
                callback(value)
                val state = extra as MutableValue<ScreenRoute>
                state.value = ScreenRoute.Home
                return kotlin.Unit
            }
            1 -> {
                val content = (source as StateValue<*>).value as ListContent
                val state = owner as ListState
                val keyIndexMap = KeyIndexMap(state.position.nearestRange.value as IndexRange, content)
                return ItemProvider(state, content, extra as ItemScope, keyIndexMap)
            }
            2 -> {
                var rect: Bounds? = null
                val coordinates = owner as Coordinates
                val rectProvider = extra as kotlin.jvm.functions.Function0<Bounds?>
                val node = source as ScrollNode
                val localRect = ScrollNode.localRect(node, coordinates, rectProvider)
                if (localRect != null) {
                    val scroller = node.scroller
                    // A zero viewport means the parents are not placed yet, so no scroll offset
                    // can be measured against it.
                    if (PackedSize.equal(scroller.viewportSize, 0L)) {
                        throw IllegalStateException("Expected BringIntoViewRequester to not be used before parents are placed.")
                    }
                    val offset = scroller.scrollOffset(localRect, scroller.viewportSize)
                    // Shifting by the negated offset gives where the area lands after scrolling,
                    // e.g. offset (0, 120) moves a top of 300 to 180.
                    rect = localRect.translate(Offsets.of(-OffsetBits.x(offset), -OffsetBits.y(offset)))
                }
                // Null when no local rect could be found, and then no scroll is computed.
                return rect
            }
            3 -> {
                val anim = source as Anim
                // The loop starts only when the sheet accepts Expanded; true is returned either
                // way.
                if (anim.state.confirmChange(SheetPosition.Expanded)) {
                    (owner as CoroutineScope).launch(block = ToggleLoop(extra as Anim, null))
                }
                return true
            }
            4 -> {
                val composer = source as ComposerCore
                val recorder = composer.changeRecorder
                val changes = owner as ChangeList
                val cursor = extra as SlotCursor
                // Each swapped field is restored in a finally block in reverse order, so change
                // list, reader, counts and recording flag come back even when the body throws.
                val savedChanges = recorder.changeList
                try {
                    recorder.changeList = changes
                    val savedCursor = composer.reader
                    val savedCounts = composer.nodeCounts
                    val savedOverrides = composer.countOverrides
                    // Counts and overrides stay null while the cursor is swapped in and are put
                    // back afterwards.
                    composer.nodeCounts = null
                    composer.countOverrides = null
                    try {
                        composer.reader = cursor
                        val savedRecording = recorder.recording
                        try {
                            recorder.recording = false
                            throw NullPointerException()
                        } finally {
                            recorder.recording = savedRecording
                        }
                    } finally {
                        composer.reader = savedCursor
                        composer.nodeCounts = savedCounts
                        composer.countOverrides = savedOverrides
                    }
                } finally {
                    recorder.changeList = savedChanges
                }
            }
            5 -> {
                val holder = extra as HomeUiState
                val list = holder.decades
                val callback = source as kotlin.jvm.functions.Function2<TrackDto, kotlin.collections.List<TrackDto>, kotlin.Unit>
                val track = owner as TrackDto
                callback(track, list)
                return kotlin.Unit
            }
            6 -> {
                val pass = source as PlacementPass
                val delegate = pass.delegate
                delegate.nextPlaceOrder = 0
                val children = delegate.node.u()
                val count = children.size
                if (count > 0) {
                    val items = children.content
                    var index = 0
                    do {
                        val child = (items[index] as LayoutNode).af.measurePass!!
                        child.previousPlaceOrder = child.placeOrder
                        // Every child starts at Int.MAX_VALUE; a child still at that value after
                        // placeChildren was not placed in this pass.
                        child.placeOrder = Int.MAX_VALUE
                        // Only InLayoutBlock usage is reset here; other usages are kept.
                        if (child.usage == ParentUsage.InLayoutBlock) {
                            child.usage = ParentUsage.NotUsed
                        }
                    } while (++index < count)
                }
                val delegate2 = pass.delegate
                val children2 = delegate2.node.u()
                val count2 = children2.size
                if (count2 > 0) {
                    val items = children2.content
                    var index = 0
                    do {
                        val child = (items[index] as LayoutNode).af.measurePass!!
                        // Cleared before placing so that only alignment use during this pass is
                        // recorded, then copied to previouslyUsedInLayout below.
                        child.alignment.usedInLayout = false
                    } while (++index < count2)
                }
                val lookahead = pass.innerCoordinator().lookahead
                val nodeState = extra as NodeLayoutState
                if (lookahead != null) {
                    // Children's lookaheads take the parent's placingForAlignment while children
                    // are placed, and are set back to false afterwards.
                    val placing = lookahead.placingForAlignment
                    val list = nodeState.node.m()
                    val size = list.size
                    for (i in 0 until size) {
                        val childLookahead = ((list[i] as LayoutNode).ae.outer as Coordinator).lookahead()
                        if (childLookahead != null) {
                            childLookahead.placingForAlignment = placing
                        }
                    }
                }
                (owner as MeasureHost).measureResult().placeChildren()
                if (pass.innerCoordinator().lookahead != null) {
                    val list = nodeState.node.m()
                    val size = list.size
                    for (i in 0 until size) {
                        val childLookahead = ((list[i] as LayoutNode).ae.outer as Coordinator).lookahead()
                        if (childLookahead != null) {
                            childLookahead.placingForAlignment = false
                        }
                    }
                }
                val node = delegate2.node
                val children3 = node.u()
                val count3 = children3.size
                if (count3 > 0) {
                    val items = children3.content
                    var index = 0
                    do {
                        val child = (items[index] as LayoutNode).af.measurePass!!
                        val previous = child.previousPlaceOrder
                        val current = child.placeOrder
                        // Only a child placed last pass but skipped now is marked; one skipped
                        // both times has both orders at Int.MAX_VALUE and is left alone.
                        if (previous != current && current == Int.MAX_VALUE) {
                            child.markSubtreeNotPlaced()
                        }
                    } while (++index < count3)
                }
                val children4 = node.u()
                val count4 = children4.size
                if (count4 > 0) {
                    val items = children4.content
                    var index = 0
                    do {
                        val child = (items[index] as LayoutNode).af.measurePass!!
                        val alignment = child.alignment
                        alignment.previouslyUsedInLayout = alignment.usedInLayout
                    } while (++index < count4)
                }
                return kotlin.Unit
            }
            7 -> {
                val view: View = source as HostView
                view.removeOnAttachStateChangeListener(owner as DetachListener)
                val listener = extra as ListenerImpl
                // The attach listener and the registry entry are both removed so that neither
                // keeps the listener.
                ViewRegistry.of(view).listeners.remove(listener)
                return kotlin.Unit
            }
            8 -> {
                val holder = owner as MutableValue<PlaylistDto?>
                // The selection is cleared before the callback runs, so the callback sees no
                // selected playlist.
                holder.value = null
                val callback = source as kotlin.jvm.functions.Function1<PlaylistDto, kotlin.Unit>
                val dto = extra as PlaylistDto
                callback(dto)
                return kotlin.Unit
            }
            9 -> {
                val dto = source as PlaylistDto
                val id = dto.resolvedId()
                // The "liked" playlist and system playlists are never stored as the selection; the
                // title holder gets "Músicas" instead.
                if (id != "liked" && !dto.isSystem()) {
                    val state = extra as MutableValue<PlaylistDto?>
                    state.value = dto
                } else {
                    val holder = owner as MutableValue<kotlin.String>
                    holder.value = "Músicas"
                }
                return kotlin.Unit
            }
            10 -> {
                val callback = source as kotlin.jvm.functions.Function2<kotlin.String, kotlin.String, kotlin.Unit>
                val text = owner as kotlin.String
                // Only the first string is trimmed, e.g. " Rock " becomes "Rock"; the second is
                // passed unchanged.
                val trimmed = text.trim()
                val value = extra as kotlin.String
                callback(trimmed, value)
                return kotlin.Unit
            }
            else -> {
                val holder = extra as MutableValue<kotlin.Int>
                // The index is read before skipping, and the open flag is cleared only after the
                // skip call returns.
                val index: Int = holder.value
                val controller = source as PlaybackController
                controller.skipToIndex(index)
                val open = owner as MutableValue<kotlin.Boolean>
                setFlag(open, false)
                return kotlin.Unit
            }
        }
    }
}
