/*
 * Bundles six bodies behind one Function1. invoke picks a body by kind and casts the five untyped
 * fields to what that body needs, so each field's type depends on kind. Kind 0 records a
 * back-stack entry with the routes since the previous one. Kind 1 builds a content transition with
 * z-order bookkeeping, and kind 2 draws the text cursor. Kinds 3 and 4 set up a popup window and a
 * result launcher. Every other kind fills the play queue list.
 */
package app.ui.flow

import android.os.Bundle

import anim.AnimatedValue
import callbacks.StateCallback
import common.RangeMath
import common.ResultContract
import composition.TrackedLambda
import current.CurrentTrackRow
import direction.Direction
import effects.DisposeResult
import geometry.Bounds
import geometry.SizeMath
import holder.LauncherHolder
import host.HostNavigator
import input.OffsetMapper
import input.TextValue
import keys.KeyLambda
import lazylist.ListScope
import node.NodeDrawScope
import paint.PaintBrush
import player.PlayerModel
import popup.PopupConfig
import popup.PopupView
import queue.QueueDefaults
import queue.QueueSlots
import registry.ResultRegistry
import runtime.MutableValue
import runtime.ValueState
import textfield.CursorDefaults
import textfield.EditorState
import transition.ContentSpec
import transition.EnterSpec
import transition.ExitSpec
import transition.TransitionScope
import upcoming.TrackRows
import util.ListLookup

import kotlin.jvm.internal.Ref

import site.selmetec.music.data.model.TrackDto

/**
 * Several lambda bodies sharing one class; [kind] selects which one runs.
 */
class PlayerScreenContent(
    val state: Any?,
    val holder: Any?,
    val source: Any?,
    val host: Any?,
    val payload: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(paneValue: Any?): Any? {
        return when (kind) {
            0 -> {
                val id = paneValue as BackStackEntry
                (state as Ref.BooleanRef).element = true
                val entries = holder as List<Any?>
                // Entries are sliced from the stored start through this entry, then start moves
                // past it. With a, b, c, d and start 0, entry c yields a, b, c and start becomes
                // 3; entry d then yields d alone. An entry not found yields an empty list and
                // leaves start unchanged.
                val indexOf = entries.indexOf(id)
                val routesWithinBackStackEntry = if (indexOf != -1) {
                    val start = source as Ref.IntRef
                    val end = indexOf + 1
                    val sub = entries.subList(start.element, end)
                    start.element = end
                    sub
                } else {
                    emptyList()
                }
                (host as AppNavigator).addEntry(id.destination, payload as Bundle, id, routesWithinBackStackEntry)
                Unit
            }

            1 -> {
                val cursor = paneValue as TransitionScope
                val spec: ContentSpec
                // Only entries in the visible list animate; others get the empty enter and exit
                // specs.
                if (((payload as ValueState<*>).value as List<*>).contains(cursor.initial())) {
                    val uri = (cursor.initial() as BackStackEntry).id
                    val zIndices = state as MutableMap<String, Float>
                    var value = 0.0f
                    val stored = zIndices[uri]
                    // An initial entry with no stored z-index gets 0, which is also written back.
                    if (stored != null) {
                        value = stored
                    } else {
                        zIndices[(cursor.initial() as BackStackEntry).id] = 0.0f
                    }
                    // Moving to another entry shifts z by one, down while popping and up
                    // otherwise. From an initial z of 2, a push gives the target 3 and a pop gives
                    // 1. The same id keeps its z.
                    if ((cursor.target() as BackStackEntry).id != (cursor.initial() as BackStackEntry).id) {
                        if ((holder as HostNavigator).popping.value as Boolean) {
                            value -= 1.0f
                        } else {
                            value += 1.0f
                        }
                    }
                    zIndices[(cursor.target() as BackStackEntry).id] = value
                    val from = (source as Function1<Any?, Any?>).invoke(cursor) as EnterSpec
                    val to = (host as Function1<Any?, Any?>).invoke(cursor) as ExitSpec
                    spec = ContentSpec(from, to, value)
                } else {
                    spec = ContentSpec(EnterSpec.NONE, ExitSpec.NONE)
                }
                spec
            }

            2 -> {
                val drawScope = paneValue as NodeDrawScope
                drawScope.drawContent()
                // Alpha is clamped to 0..1, and a fully transparent cursor is not drawn. The
                // content is drawn first, so the cursor lies on top.
                val alpha = RangeMath.clamp(((state as AnimatedValue).current() as Number).toFloat(), 0.0f, 1.0f)
                if (alpha != 0.0f) {
                    val selection = (source as TextValue).selection
                    // The upper 32 bits of the packed selection give the offset, which is mapped
                    // into transformed text.
                    val transformed = (holder as OffsetMapper).toTransformed((selection shr 32).toInt())
                    val proxy = (host as EditorState).layoutResult()
                    val result = proxy?.result
                    val cursorRect = if (result != null) {
                        result.cursorRect(transformed)
                    } else {
                        Bounds(0.0f, 0.0f, 0.0f, 0.0f)
                    }
                    // x is capped at the width minus half the thickness, then raised to at least
                    // half. With thickness 2 and width 100, a left of 0 gives 1 and a left of 100
                    // gives 99. If the canvas is narrower than the line, half wins.
                    val thickness = drawScope.toPx(CursorDefaults.thickness)
                    val half = thickness / 2
                    // Keep the cursor line fully inside the drawing area.
                    val x = RangeMath.atLeast(
                        RangeMath.atMost(cursorRect.left + half, SizeMath.width(drawScope.canvas.size()) - half),
                        half
                    )
                    val start = ResultContract.packPoint(x, cursorRect.top)
                    val end = ResultContract.packPoint(x, cursorRect.bottom)
                    drawScope.drawLine(payload as PaintBrush, start, end, thickness, alpha = alpha)
                }
                Unit
            }

            3 -> {
                val popup = state as PopupView
                val params = popup.layoutParams
                // The popup view is added to the window manager before update is called with its
                // content and settings.
                popup.windowManager.addView(popup, params)
                popup.update(holder as Function0<Any?>, source as PopupConfig, host as String, payload as Direction)
                DisposeResult(popup, 6)
            }

            4 -> {
                val callback = StateCallback(payload as MutableValue<*>, 15)
                val contract = host as ResultContract
                // The launcher registered under the source key is kept in the holder, which the
                // returned result wraps.
                val registered = (holder as ResultRegistry).register(source as String, contract, callback)
                val launcherHolder = state as LauncherHolder
                launcherHolder.launcher = registered
                DisposeResult(launcherHolder, 7)
            }

            else -> {
                val scope = paneValue as ListScope
                val defaults = QueueDefaults.items
                val tracks = state as ValueState<*>
                // An empty queue shows only the empty slot and the footer.
                if ((tracks.value as List<*>).isEmpty()) {
                    scope.item(content = QueueSlots.emptyContent)
                } else {
                    val value = tracks.value as List<*>
                    val selectedIndex = holder as MutableValue<*>
                    // The selected index may fall outside the list. In that case no current header
                    // or row is added, but the upcoming part still runs.
                    val dto = ListLookup.itemOrNull((selectedIndex.value as Number).toInt(), value) as TrackDto?
                    if (dto != null) {
                        scope.item(content = QueueSlots.currentHeader)
                        val row = CurrentTrackRow(
                            dto,
                            source as MutableValue<*>,
                            host as PlayerModel,
                            selectedIndex,
                            payload as MutableValue<*>
                        )
                        scope.item(content = TrackedLambda(1506798232, row, true))
                    }
                    val indexed = (tracks.value as List<*>).mapIndexed { index, item -> Pair(index, item as TrackDto) }
                    // Tracks after the selected one.
                    val upcoming = indexed.filter { it.first > (selectedIndex.value as Number).toInt() }
                    // Only tracks with an index above the selection follow. With five tracks and
                    // index 2, indices 3 and 4 appear; an index of -1 puts every track here.
                    if (upcoming.isNotEmpty()) {
                        scope.item(content = QueueSlots.upNextHeader)
                        val size = upcoming.size
                        val keys = KeyLambda(18, upcoming)
                        val rows = TrackRows(upcoming, host as PlayerModel, payload as MutableValue<*>, 4)
                        scope.items(size, keys, itemContent = TrackedLambda(839340207, rows, true))
                    }
                }
                scope.item(content = QueueSlots.footer)
                Unit
            }
        }
    }
}
