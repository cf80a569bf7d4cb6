/*
 * Gathers low-level helpers as static companion members behind the same two abstract search
 * callbacks. They cover index and window argument checks, scroll-bar metrics for a RecyclerView
 * layout manager, ASCII case handling and number parsing, lenient formatting, text constraints,
 * and key event mapping. Further groups are Compose list, layout and navigation wrappers,
 * text-selection anchoring, and coroutine retry and preload utilities. Apart from the mutable icon
 * field, the members keep no state of their own. The selection helpers call each other:
 * adjustToBoundaries builds both anchors through anchorOnBoundary. LocalOwnersProvider wraps
 * BackStackStateProvider so that the latter's view model resolves against the back-stack entry.
 */
package app.ui.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.annotation.DrawableRes
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.layout.IntervalList
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactory
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetcher
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.selection.BoundaryFunction
import androidx.compose.foundation.text.selection.CrossStatus
import androidx.compose.foundation.text.selection.SelectableInfo
import androidx.compose.foundation.text.selection.Selection
import androidx.compose.foundation.text.selection.SingleSelectionLayout
import androidx.compose.foundation.text.selection.snapToWordBoundary
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.changelist.Operations
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draganddrop.DragAndDropModifierNode
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.SubcomposeLayoutState
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.node.requireLayoutNode
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSavedStateRegistryOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.BackStackEntryIdViewModel
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import avatar.avatarDrawableFor
import coil.compose.AsyncImage
import effects.clickEffect
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.LinkedHashSet
import java.util.logging.Level
import java.util.logging.Logger
import java.util.regex.Pattern
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.withTimeoutOrNull
import prefetch.preload
import site.selmetec.music.R
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.TrackDto
import text.normalizeForSearch
import theme.AccentColor

/**
 * Subclasses receive a search's outcome through these two callbacks, keyed by the query and its
 * extras.
 */
abstract class MusicHelpers {
    abstract fun onSearchResult(query: String, extras: Bundle?, items: List<Any?>)
    abstract fun onError(query: String, extras: Bundle?)

    companion object {
        // A process-wide mutable slot on the companion, exposed to Java as a plain static field.
        // It starts null and nothing here assigns it.
        @JvmField
        var cachedIcon: ImageVector? = null

        // Validates the range from fromIndex up to toIndex, with toIndex itself excluded, against
        // size. Bounds are checked before order, so (2, 5, 4) throws IndexOutOfBoundsException and
        // (3, 2, 5) throws IllegalArgumentException. An empty range such as (4, 4, 4) passes.
        @JvmStatic
        fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        // Both values must be positive. When they are equal the message names only the size, so
        // (0, 0) reports the size alone and (3, 0) reports both.
        @JvmStatic
        fun requireValidWindow(size: Int, step: Int) {
            require(size > 0 && step > 0) {
                if (size == step)
                    "size $size must be greater than zero."
                else
                    "Both size $size and step $step must be greater than zero."
            }
        }

        // Returns the scroll-bar thumb size, or zero when nothing is laid out or either edge child
        // is missing. Without smooth scrolling it is the count of positions between the two
        // children inclusive, so positions 4 and 9 give 6. With smooth scrolling it is their
        // decorated pixel span, capped at the helper's total space.
        @JvmStatic
        fun computeHorizontalScrollExtent(
            state: RecyclerView.State,
            horizontalHelper: OrientationHelper,
            startChild: View?,
            endChild: View?,
            manager: RecyclerView.LayoutManager,
            smoothScrollbarEnabled: Boolean,
        ): Int {
            if (manager.childCount == 0 || state.itemCount == 0 || startChild == null || endChild == null) {
                return 0
            }
            if (!smoothScrollbarEnabled) {
                return abs(manager.getPosition(startChild) - manager.getPosition(endChild)) + 1
            }
            val extent: Int = horizontalHelper.getDecoratedEnd(endChild) - horizontalHelper.getDecoratedStart(startChild)
            return min(horizontalHelper.totalSpace, extent)
        }

        // Returns the scroll-bar position: in items without smooth scrolling, or as estimated
        // pixels with it. itemsBefore counts the items ahead of the visible block from the
        // adapter's start, or from its end when the layout is reversed. With 100 items and visible
        // positions 10 to 14 it is 10, or 100 − 14 − 1 = 85 when reversed.
        @JvmStatic
        fun computeScrollOffset(
            state: RecyclerView.State,
            helper: OrientationHelper,
            startChild: View?,
            endChild: View?,
            manager: RecyclerView.LayoutManager,
            smoothScrollbarEnabled: Boolean,
            reverseLayout: Boolean,
        ): Int {
            if (manager.childCount == 0 || state.itemCount == 0 || startChild == null || endChild == null) {
                return 0
            }
            val minPosition = min(manager.getPosition(startChild), manager.getPosition(endChild))
            val maxPosition = max(manager.getPosition(startChild), manager.getPosition(endChild))
            val itemsBefore = if (reverseLayout) {
                max(0, state.itemCount - maxPosition - 1)
            } else {
                max(0, minPosition)
            }
            if (!smoothScrollbarEnabled) {
                return itemsBefore
            }
            // Estimate the offset from the average size of the laid out rows.
            val laidOutArea = abs(helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild))
            val rowCount = abs(manager.getPosition(startChild) - manager.getPosition(endChild)) + 1
            val sizePerRow = laidOutArea.toFloat() / rowCount
            // Example: 5 rows spanning 500 px give 100 px per row. With 10 items before and the
            // first child starting 30 px above the padded start, the offset is 10 × 100 + 30 =
            // 1030.
            return Math.round(itemsBefore * sizePerRow + (helper.startAfterPadding - helper.getDecoratedStart(startChild)))
        }

        // Returns the scroll-bar range: the item count without smooth scrolling, or the average
        // laid-out row size times the item count with it. For example, 500 px over 5 rows with 100
        // items gives 10000.
        @JvmStatic
        fun computeScrollRange(
            state: RecyclerView.State,
            helper: OrientationHelper,
            startChild: View?,
            endChild: View?,
            manager: RecyclerView.LayoutManager,
            smoothScrollbarEnabled: Boolean,
        ): Int {
            if (manager.childCount == 0 || state.itemCount == 0 || startChild == null || endChild == null) {
                return 0
            }
            if (!smoothScrollbarEnabled) {
                return state.itemCount
            }
            val laidOutArea = helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild)
            val rowCount = abs(manager.getPosition(startChild) - manager.getPosition(endChild)) + 1
            return (laidOutArea.toFloat() / rowCount * state.itemCount).toInt()
        }

        // An element index is valid from 0 up to size − 1.
        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index < 0 || index >= size) {
                throw IndexOutOfBoundsException("index: $index, size: $size")
            }
        }

        // A position index also allows size itself, the slot just after the last element, so (3,
        // 3) passes here but fails checkElementIndex.
        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException("index: $index, size: $size")
            }
        }

        // Checks only the upper bound, so negative values pass.
        @JvmStatic
        fun requireToIndexInRange(toIndex: Int, size: Int) {
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        // Case-insensitive ASCII comparison, with a shortcut for the same instance and a length
        // check first. Only differing characters are folded, and non-ASCII characters must match
        // exactly.
        @JvmStatic
        fun equalsIgnoreCaseAscii(left: CharSequence, right: String): Boolean {
            val leftSize = left.length
            if (left === right) return true
            if (leftSize != right.length) return false
            for (index in 0 until leftSize) {
                val a = left[index]
                val b = right[index]
                if (a == b) continue
                val lowerA = ((a.code or 0x20) - 97).toChar()
                val lowerB = ((b.code or 0x20) - 97).toChar()
                // Only ASCII letters may differ, and only by case.
                if (lowerA >= '\u001a' || lowerA != lowerB) return false
            }
            return true
        }

        // Computes text layout constraints. The width may reach the incoming maximum only when the
        // text wraps or ellipsizes and that maximum is bounded; otherwise the maximum is
        // unbounded. The chosen width is the intrinsic width rounded up and clamped into range:
        // min 0, max 300 and intrinsic 120.3 give 121. If the minimum equals the maximum, that
        // value is used directly.
        @JvmStatic
        fun finalConstraints(
            constraints: Constraints,
            softWrap: Boolean,
            overflow: TextOverflow,
            maxIntrinsicWidth: Float,
        ): Constraints {
            val maxWidth = if ((softWrap || overflow == TextOverflow.Ellipsis) && constraints.hasBoundedWidth) {
                constraints.maxWidth
            } else {
                Constraints.Infinity
            }
            val width = if (constraints.minWidth == maxWidth) {
                maxWidth
            } else {
                ceil(maxIntrinsicWidth).roundToInt().coerceIn(constraints.minWidth, maxWidth)
            }
            // The result keeps only maxWidth and maxHeight; both minimums become 0.
            return Constraints(maxWidth = width, maxHeight = constraints.maxHeight)
        }

        // Caps the width at 262142 and the height by a table that shrinks as the width grows. A
        // 10000 × 100000 request becomes 10000 × 65534, and a width of 70000 allows at most 8190
        // in height.
        @JvmStatic
        fun fixedConstraintsForBits(width: Int, height: Int): Constraints {
            val safeWidth = min(width, 262142)
            // The wider the width, the fewer bits are left for the height.
            val maxHeight = when {
                safeWidth < 8191 -> 262142
                safeWidth < 32767 -> 65534
                safeWidth < 65535 -> 32766
                else -> 8190
            }
            return Constraints.fixed(safeWidth, min(height, maxHeight))
        }

        @JvmStatic
        fun keyOf(event: KeyEvent): Key {
            return Key(event.keyCode)
        }

        // Any action other than down or up, such as ACTION_MULTIPLE, maps to Unknown.
        @JvmStatic
        fun keyEventTypeOf(event: KeyEvent): KeyEventType {
            return when (event.action) {
                KeyEvent.ACTION_DOWN -> KeyEventType.KeyDown
                KeyEvent.ACTION_UP -> KeyEventType.KeyUp
                else -> KeyEventType.Unknown
            }
        }

        // Scans for the first A–Z character. If there is none, the same string instance is
        // returned without copying. Otherwise only the characters from that point on are converted
        // by flipping bit 0x20, so "abC1" becomes "abc1". Non-ASCII letters are never changed.
        @JvmStatic
        fun lowerCaseAscii(value: String): String {
            for (index in 0 until value.length) {
                val ch = value[index]
                if (ch in 'A'..'Z') {
                    val str = value.toCharArray()
                    for (i in index until value.length) {
                        var ch2 = str[i]
                        if (ch2 in 'A'..'Z') {
                            ch2 = (ch2.code xor 0x20).toChar()
                            str[i] = ch2
                        }
                    }
                    return String(str)
                }
            }
            return value
        }

        // Works the same way as lowerCaseAscii in the other direction, converting only a–z.
        @JvmStatic
        fun upperCaseAscii(value: String): String {
            for (index in 0 until value.length) {
                val ch = value[index]
                if (ch in 'a'..'z') {
                    val str = value.toCharArray()
                    for (i in index until value.length) {
                        var ch2 = str[i]
                        if (ch2 in 'a'..'z') {
                            ch2 = (ch2.code xor 0x20).toChar()
                            str[i] = ch2
                        }
                    }
                    return String(str)
                }
            }
            return value
        }

        // Replaces each "%s" in the template with the next argument, in order, with no other
        // format syntax. null becomes "null". An argument whose toString throws is logged as a
        // warning and replaced by a bracketed marker naming its class, identity hash and
        // exception. Surplus placeholders stay as a literal "%s".
        @JvmStatic
        fun formatLenient(template: String, vararg args: Any?): String {
            val arr: Array<Any?> = Array(args.size) { idx ->
                val any = args[idx]
                val obj: Any? = if (any == null) {
                    "null"
                } else {
                    try {
                        any.toString()
                    } catch (e1: Exception) {
                        val defaultToString2 = "${any.javaClass.name}@${Integer.toHexString(System.identityHashCode(any))}"
                        Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING, "Exception during lenientFormat for $defaultToString2", (e1 as Throwable?))
                        "<$defaultToString2 threw ${e1.javaClass.name}>"
                    }
                }
                obj
            }
            // The builder is pre-sized for the template plus about 16 characters per argument.
            val sb = StringBuilder(template.length + arr.size * 16)
            var i = 0
            var p = 0
            // Example: "a=%s b=%s" with the single argument 1 yields "a=1 b=%s", and "x=%s" with
            // arguments 1 and 2 yields "x=1 [2]".
            while (i < arr.size) {
                val p2 = template.indexOf("%s", p)
                if (p2 == -1) break
                sb.append(template, p, p2)
                sb.append(arr[i])
                i++
                p = p2 + 2
            }
            sb.append(template, p, template.length)
            // Arguments without a placeholder are appended in brackets.
            if (i < arr.size) {
                sb.append(" [")
                sb.append(arr[i])
                for (j in i + 1 until arr.size) {
                    sb.append(", ")
                    sb.append(arr[j])
                }
                sb.append(']')
            }
            return sb.toString()
        }

        // Writes an int argument into a slot of the operation on top of the stack. The pushed mask
        // records which slots are set, so writing the same slot twice fails the check. The
        // operation's ints sit at the end of intArgs, so slot s of an operation with n ints lives
        // at intArgsSize − n + s.
        @JvmStatic
        fun setIntArgument(composer: Operations, slot: Int, value: Int) {
            val mask = 1 shl slot
            val pushed = composer.pushedIntMask
            check((pushed and mask) == 0) {
                "Already pushed argument ${composer.peekOperation().intParamName(slot)}"
            }
            composer.pushedIntMask = mask or pushed
            composer.intArgs[composer.intArgsSize - composer.peekOperation().ints + slot] = value
        }

        // Follows the same scheme as setIntArgument for object arguments, with its own mask and
        // array.
        @JvmStatic
        fun setObjectArgument(composer: Operations, slot: Int, value: Any?) {
            val mask = 1 shl slot
            val pushed = composer.pushedObjectMask
            check((pushed and mask) == 0) {
                "Already pushed argument ${composer.peekOperation().objectParamName(slot)}"
            }
            composer.pushedObjectMask = mask or pushed
            composer.objectArgs[composer.objectArgsSize - composer.peekOperation().objects + slot] = value
        }

        // Adds a graphics layer with a shadow of the given elevation, using the default shadow
        // colour for both ambient and spot light, and clips to shape when clip is true. clip
        // defaults to true whenever there is elevation. With zero elevation and no clip, the
        // modifier is returned unchanged and no layer is added.
        @JvmStatic
        fun shadowModifier(
            modifier: Modifier,
            elevation: Dp,
            shape: Shape,
            clip: Boolean = elevation > 0.dp,
        ): Modifier {
            val shadowColor = DefaultShadowColor
            return if (elevation > 0.dp || clip) {
                modifier.then(
                    Modifier.graphicsLayer {
                        shadowElevation = elevation.toPx()
                        this.shape = shape
                        this.clip = clip
                        ambientShadowColor = shadowColor
                        spotShadowColor = shadowColor
                    }
                )
            } else {
                modifier
            }
        }

        // Creates block as a coroutine with receiver, completing into continuation, and routes it
        // through the continuation's interceptor. It then resumes the coroutine once with Unit to
        // start it. If creating or starting it throws, the failure is delivered to continuation
        // and also rethrown to the caller.
        @OptIn(InternalCoroutinesApi::class)
        @JvmStatic
        fun <R, T> sendOrResume(block: suspend (R) -> T, receiver: R, continuation: Continuation<T>) {
            try {
                block.createCoroutineUnintercepted(receiver, continuation).intercepted()
                    .resumeCancellableWith(Result.success(Unit), null)
            } catch (e: Throwable) {
                continuation.resumeWith(Result.failure(e))
                throw e
            }
        }

        // Parses a non-negative decimal string into a UInt. It returns null for empty input, a
        // lone "+", any sign other than a leading "+", a non-digit, or overflow. Character.digit
        // also accepts non-ASCII decimal digits.
        @JvmStatic
        fun parseUIntOrNull(value: String): UInt? {
            val length = value.length
            if (length == 0) return null
            val firstChar = value[0]
            val start: Int
            if (firstChar < '0') {
                if (length == 1 || firstChar != '+') return null
                start = 1
            } else {
                start = 0
            }
            // The overflow bound is tightened only once the value grows past the first limit.
            var limitBeforeMul = 119304647u
            var result = 0u
            for (i in start until length) {
                val digit = Character.digit(value[i].code, 10)
                if (digit < 0) return null
                // The first time result exceeds the starting bound, the bound is raised to
                // UInt.MAX_VALUE / 10 and checked again. Any later excess returns null before the
                // multiplication.
                if (result > limitBeforeMul) {
                    if (limitBeforeMul != 119304647u) return null
                    limitBeforeMul = UInt.MAX_VALUE / 10u
                    if (result > limitBeforeMul) return null
                }
                // Example: "4294967295" parses. For "4294967296" the last step computes 4294967290
                // + 6, which wraps to 0, falls below beforeAdding and returns null.
                val beforeAdding = result * 10u
                result = beforeAdding + digit.toUInt()
                if (result < beforeAdding) return null
            }
            return result
        }

        // Uses the same rules and overflow checks as parseUIntOrNull, widened to an unsigned
        // ULong, so a leading "-" also yields null.
        @JvmStatic
        fun parseLongSafe(value: String): ULong? {
            val length = value.length
            if (length == 0) return null
            val firstChar = value[0]
            val start: Int
            if (firstChar < '0') {
                if (length == 1 || firstChar != '+') return null
                start = 1
            } else {
                start = 0
            }
            // The overflow bound is tightened only once the value grows past the first limit.
            var limitBeforeMul = 512409557603043100uL
            var result = 0uL
            for (i in start until length) {
                val digit = Character.digit(value[i].code, 10)
                if (digit < 0) return null
                if (result > limitBeforeMul) {
                    if (limitBeforeMul != 512409557603043100uL) return null
                    limitBeforeMul = ULong.MAX_VALUE / 10uL
                    if (result > limitBeforeMul) return null
                }
                // Example: "18446744073709551615" parses, while a last digit one higher wraps past
                // ULong.MAX_VALUE and returns null.
                val beforeAdding = result * 10uL
                result = beforeAdding + digit.toUInt()
                if (result < beforeAdding) return null
            }
            return result
        }
        // Draws a tinted icon from a drawable resource as a square, 24 dp by default, with the
        // size appended to the caller's modifier.
        @JvmStatic
        @Composable
        fun ResourceIcon(
            @DrawableRes iconRes: Int,
            contentDescription: String? = null,
            modifier: Modifier = Modifier,
            tint: Color,
            size: Dp = 24.dp,
        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = contentDescription,
                modifier = modifier.size(size),
                tint = tint,
            )
        }

        // Builds a channel of the given capacity; by default a sender suspends when the buffer is
        // full.
        @JvmStatic
        fun <E> createChannel(capacity: Int, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND): Channel<E> {
            return Channel(capacity, onBufferOverflow)
        }

        // Passes every argument straight to LazyColumn, except that modifier has no default here
        // and must be given.
        @JvmStatic
        @Composable
        fun ListColumn(
            modifier: Modifier,
            state: LazyListState = rememberLazyListState(),
            contentPadding: PaddingValues = PaddingValues(0.dp),
            reverseLayout: Boolean = false,
            verticalArrangement: Arrangement.Vertical = Arrangement.Top,
            horizontalAlignment: Alignment.Horizontal = Alignment.Start,
            flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
            userScrollEnabled: Boolean = true,
            content: LazyListScope.() -> Unit,
        ) {
            LazyColumn(
                modifier = modifier,
                state = state,
                contentPadding = contentPadding,
                reverseLayout = reverseLayout,
                verticalArrangement = verticalArrangement,
                horizontalAlignment = horizontalAlignment,
                flingBehavior = flingBehavior,
                userScrollEnabled = userScrollEnabled,
                content = content,
            )
        }

        // Creates one prefetcher for the lazy layout and keeps it across recompositions. It is
        // rebuilt only when the subcompose state, the prefetch state or the host view changes, not
        // when itemContentFactory alone does.
        @JvmStatic
        @Composable
        fun RememberPrefetcher(
            prefetchState: LazyLayoutPrefetchState,
            itemContentFactory: LazyLayoutItemContentFactory,
            subcomposeLayoutState: SubcomposeLayoutState,
        ) {
            val view = LocalView.current
            remember(subcomposeLayoutState, prefetchState, view) {
                LazyLayoutPrefetcher(prefetchState, subcomposeLayoutState, itemContentFactory, view)
            }
        }

        // Passes every argument straight to LazyRow; horizontalArrangement has no default here and
        // must be given.
        @JvmStatic
        @Composable
        fun ListRow(
            modifier: Modifier = Modifier,
            state: LazyListState = rememberLazyListState(),
            contentPadding: PaddingValues = PaddingValues(0.dp),
            reverseLayout: Boolean = false,
            horizontalArrangement: Arrangement.Horizontal,
            verticalAlignment: Alignment.Vertical = Alignment.Top,
            flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
            userScrollEnabled: Boolean = true,
            content: LazyListScope.() -> Unit,
        ) {
            LazyRow(
                modifier = modifier,
                state = state,
                contentPadding = contentPadding,
                reverseLayout = reverseLayout,
                horizontalArrangement = horizontalArrangement,
                verticalAlignment = verticalAlignment,
                flingBehavior = flingBehavior,
                userScrollEnabled = userScrollEnabled,
                content = content,
            )
        }

        // Makes the back-stack entry the view-model store owner, lifecycle owner and saved-state
        // owner for content. BackStackStateProvider runs inside that scope, so its view model is
        // created in the entry's store.
        @JvmStatic
        @Composable
        fun LocalOwnersProvider(
            entry: NavBackStackEntry,
            saveableStateHolder: SaveableStateHolder,
            content: @Composable () -> Unit,
        ) {
            CompositionLocalProvider(
                LocalViewModelStoreOwner provides entry,
                LocalLifecycleOwner provides entry,
                LocalSavedStateRegistryOwner provides entry,
            ) {
                BackStackStateProvider(saveableStateHolder, content)
            }
        }

        // Measures every child with the same incoming constraints and sizes itself to the widest
        // and tallest child, or 0 × 0 when there are none. All children are placed at the top-left
        // corner, so later ones draw over earlier ones.
        @JvmStatic
        @Composable
        fun SimpleLayout(modifier: Modifier, content: @Composable () -> Unit) {
            Layout(content = content, modifier = modifier) { measurables, constraints ->
                val placeables = measurables.map { it.measure(constraints) }
                val width = placeables.maxOfOrNull { it.width } ?: 0
                val height = placeables.maxOfOrNull { it.height } ?: 0
                layout(width, height) {
                    placeables.forEach { it.place(0, 0) }
                }
            }
        }

        // Draws a circular avatar. useUrl is true when a non-blank URL is given and the id is
        // null, blank or "custom" in any case, or has no drawable. An id with a drawable plus a
        // URL shows the drawable, and an unknown id with a URL loads the URL. "custom" without a
        // URL shows only the dark circle unless a drawable exists for it.
        @JvmStatic
        @Composable
        fun UserAvatar(
            avatarId: String?,
            size: Dp,
            modifier: Modifier = Modifier,
            imageUrl: String? = null,
            borderWidth: Dp,
            borderColor: Color = AccentColor,
            onClick: (() -> Unit)? = null,
        ) {
            val avatarRes = avatarDrawableFor(avatarId)
            val url = imageUrl?.trim().orEmpty()
            // A custom or unknown avatar falls back to the uploaded image.
            val useUrl = url.isNotBlank() &&
                (avatarId == null || avatarId.isBlank() || avatarId.equals("custom", ignoreCase = true) || avatarRes == null)
            // A circular click effect is added only when onClick is given; the size is applied
            // last, after it.
            Box(
                modifier = (if (onClick != null) modifier.clickEffect(CircleShape, onClick = onClick) else modifier).size(size),
                contentAlignment = Alignment.Center,
            ) {
                // Applies the 2 dp inset, then the circular clip, then the dark fill and the
                // optional border, so the border is drawn inside the clipped circle.
                Box(
                    modifier = Modifier.fillMaxSize().padding(2.dp).clip(CircleShape).background(Color(0xFF121212))
                        .then(if (borderWidth > 0.dp) Modifier.border(borderWidth, borderColor, CircleShape) else Modifier),
                    contentAlignment = Alignment.Center,
                ) {
                    // On this path a bundled drawable is preferred, and the URL is used only when
                    // no drawable exists.
                    if (!useUrl && (url.isBlank() || !avatarId.equals("custom", ignoreCase = true))) {
                        if (avatarRes != null) {
                            Image(
                                painter = painterResource(avatarRes),
                                contentDescription = "Avatar",
                                modifier = Modifier.fillMaxSize().clip(CircleShape),
                                alignment = Alignment.Center,
                                contentScale = ContentScale.Crop,
                            )
                        } else if (url.isNotBlank()) {
                            AsyncImage(
                                model = url,
                                contentDescription = "Avatar",
                                modifier = Modifier.fillMaxSize().clip(CircleShape),
                                contentScale = ContentScale.Crop,
                            )
                        }
                    } else {
                        AsyncImage(
                            model = url,
                            contentDescription = "Avatar",
                            modifier = Modifier.fillMaxSize().clip(CircleShape),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
        }

        // Gets or creates a view model from the current view-model store owner and gives it a weak
        // reference to the holder, so the view model does not keep the holder reachable. Content's
        // saveable state is stored under the view model's id.
        @JvmStatic
        @Composable
        fun BackStackStateProvider(saveableStateHolder: SaveableStateHolder, content: @Composable () -> Unit) {
            val viewModel = viewModel<BackStackEntryIdViewModel>()
            viewModel.saveableStateHolderRef = WeakReference(saveableStateHolder)
            saveableStateHolder.SaveableStateProvider(viewModel.id, content)
        }

        // Wraps one lazy item in saveable state keyed by key, so its saved values come back when
        // an item with the same key is composed again, for example after scrolling back into view.
        @JvmStatic
        @Composable
        fun SkippableItem(
            itemProvider: LazyLayoutItemProvider,
            saveableStateHolder: SaveableStateHolder,
            index: Int,
            key: Any,
        ) {
            saveableStateHolder.SaveableStateProvider(key) {
                itemProvider.Item(index, key)
            }
        }

        // Expands a selection so that both ends land on the edges of ranges chosen by
        // boundaryFunction, and carries the cross status into the result.
        @JvmStatic
        fun adjustToBoundaries(layout: SingleSelectionLayout, boundaryFunction: BoundaryFunction): Selection {
            val info = layout.info
            val crossed = info.rawCrossStatus == CrossStatus.CROSSED
            return Selection(
                anchorOnBoundary(info, crossed, true, boundaryFunction),
                anchorOnBoundary(info, crossed, false, boundaryFunction),
                crossed,
            )
        }

        // Binary search for the interval containing itemIndex, where intervals are sorted by
        // startIndex. With starts 0, 5 and 9: item 7 returns 1 through the early exit, item 10
        // returns 2, and item 3 returns 0.
        @JvmStatic
        fun <T> intervalIndexOf(itemIndex: Int, intervals: MutableVector<IntervalList.Interval<T>>): Int {
            var left = 0
            var right = intervals.size - 1
            while (left < right) {
                val middle = left + (right - left) / 2
                val middleStart = intervals[middle].startIndex
                if (middleStart == itemIndex) {
                    return middle
                }
                if (middleStart < itemIndex) {
                    left = middle + 1
                    // The item lies inside the middle interval.
                    if (itemIndex < intervals[left].startIndex) {
                        return middle
                    }
                } else {
                    right = middle - 1
                }
            }
            return left
        }

        // Returns true when position, in root coordinates, falls inside the node's bounds, edges
        // included. A detached node or layout returns false before any coordinates are read.
        @JvmStatic
        fun containsPosition(node: DragAndDropModifierNode, position: Offset): Boolean {
            if (!node.node.isAttached) return false
            val coordinates = node.requireLayoutNode().coordinates
            if (!coordinates.isAttached) return false
            val width = coordinates.size.width
            val height = coordinates.size.height
            val topLeft = coordinates.positionInRoot()
            val left = topLeft.x
            val top = topLeft.y
            return position.x in left..(left + width) && position.y in top..(top + height)
        }


        // Returns true when any of the six fields of state reports that it is not empty.
        @JvmStatic
        fun hasAnyEntries(state: b1.i_2): Boolean {
            return state.d.isNotEmpty() || state.f.isNotEmpty() || state.e.isNotEmpty() ||
                state.g.isNotEmpty() || state.h.isNotEmpty() || state.i.isNotEmpty()
        }

        // Preloads items one after another and returns how many finished. When the timeout fires
        // the loop is cancelled, so with 5 items and a timeout during the third the result is 2.
        // An empty list or a non-positive timeout returns 0 without calling preload.
        @JvmStatic
        suspend fun preloadWithTimeout(context: Context, items: List<String>, timeoutMs: Long): Int {
            if (items.isEmpty() || timeoutMs <= 0L) return 0
            var completed = 0
            // Whatever finished before the timeout still counts.
            withTimeoutOrNull(timeoutMs) {
                for (item in items) {
                    preload(context, item)
                    completed++
                }
            }
            return completed
        }

        // Runs block up to attempts times and returns its first successful result. Between
        // failures the wait doubles, up to 2.5 s: starting at 400 ms the waits are 400, 800, 1600
        // and then 2500 ms. The last failure is rethrown as it is, and throwables that are not
        // Exceptions are not caught. With attempts of 0 or less, block never runs and an
        // IllegalStateException is thrown.
        @JvmStatic
        suspend fun <T> retryWithBackoff(attempts: Int, initialDelayMs: Long, block: suspend () -> T): T {
            var delayMs = initialDelayMs
            var lastError: Exception? = null
            var attempt = 0
            while (attempt < attempts) {
                try {
                    return block()
                } catch (e: Exception) {
                    lastError = e
                    if (attempt >= attempts - 1) throw e
                    delay(delayMs)
                    delayMs = (delayMs * 2).coerceAtMost(2500L)
                }
                attempt++
            }
            throw lastError ?: IllegalStateException("Falha ap\u00f3s retries")
        }

        // Chooses where a dragged handle's anchor goes. It keeps the previous anchor if the handle
        // has not moved, and uses a character-level anchor when the selection shrinks or the
        // previous anchor sat inside a word. Otherwise it uses an anchor snapped to a word
        // boundary.
        @JvmStatic
        fun updateSelectionBoundary(
            layout: SingleSelectionLayout,
            info: SelectableInfo,
            previousAnchor: Selection.AnchorInfo,
        ): Selection.AnchorInfo {
            val isStartHandle = layout.isStartHandle
            val currentRawOffset = if (isStartHandle) info.rawStartHandleOffset else info.rawEndHandleOffset
            // Both lazies use no locking and are evaluated only on the paths that read them, so
            // the line and the word snap are not computed when the previous anchor is returned
            // unchanged.
            val currentRawLine by lazy(LazyThreadSafetyMode.NONE) {
                info.textLayoutResult.getLineForOffset(currentRawOffset)
            }
            val otherRawOffset = if (isStartHandle) info.rawEndHandleOffset else info.rawStartHandleOffset
            val snappedAnchor by lazy(LazyThreadSafetyMode.NONE) {
                info.snapToWordBoundary(
                    currentRawLine,
                    currentRawOffset,
                    otherRawOffset,
                    isStartHandle,
                    info.rawCrossStatus == CrossStatus.CROSSED,
                )
            }
            // Only a previous anchor in the same selectable can keep or refine the earlier choice.
            // An anchor in another selectable snaps to a word.
            if (previousAnchor.selectableId == info.selectableId) {
                val previousRawOffset = info.rawPreviousHandleOffset
                if (currentRawOffset == previousRawOffset) {
                    return previousAnchor
                }
                val textLayout = info.textLayoutResult
                val previousRawLine = textLayout.getLineForOffset(previousRawOffset)
                if (currentRawLine == previousRawLine) {
                    val previousOffset = previousAnchor.offset
                    val wordBoundary = textLayout.getWordBoundary(previousOffset)
                    // For the uncrossed start handle, moving right (current ≥ previous) shrinks
                    // the selection. Crossing or using the end handle flips that direction, hence
                    // the xor below.
                    val crossed = info.rawCrossStatus == CrossStatus.CROSSED
                    // A shrinking selection follows the handle character by character.
                    if (previousRawOffset != -1 && (currentRawOffset == previousRawOffset ||
                            if (isStartHandle xor crossed) currentRawOffset >= previousRawOffset else currentRawOffset <= previousRawOffset)
                    ) {
                        return info.anchorForOffset(currentRawOffset)
                    }
                    // A previous anchor that sits inside a word, on neither edge, keeps the handle
                    // moving by character. Only an anchor on a word edge lets the handle snap to
                    // words again.
                    if (previousOffset != wordBoundary.start && previousOffset != wordBoundary.end) {
                        return info.anchorForOffset(currentRawOffset)
                    }
                }
            }
            return snappedAnchor
        }

        // Skips self-suppression, which Throwable.addSuppressed rejects with an exception. Below
        // API 19 the method is looked up by name among the public methods and invoked if found;
        // otherwise nothing happens.
        @JvmStatic
        fun addSuppressedCompat(primary: Throwable, suppressed: Throwable) {
            if (primary === suppressed) return
            if (Build.VERSION.SDK_INT < 19) {
                // Before API 19 the method is only reachable through reflection.
                val method: Method? = Throwable::class.java.methods.firstOrNull { it.name == "addSuppressed" }
                method?.invoke(primary, suppressed)
            } else {
                primary.addSuppressed(suppressed)
            }
        }

        // Anchors one handle on the edge of the boundary range around its raw offset. When
        // uncrossed, the start handle takes range.start and the end handle takes range.end; when
        // crossed the two swap.
        @JvmStatic
        fun anchorOnBoundary(
            info: SelectableInfo,
            crossed: Boolean,
            isStart: Boolean,
            boundaryFunction: BoundaryFunction,
        ): Selection.AnchorInfo {
            val offset = if (isStart) info.rawStartHandleOffset else info.rawEndHandleOffset
            val range = with(boundaryFunction) { info.getBoundary(offset) }
            return info.anchorForOffset(if (crossed xor isStart) range.start else range.end)
        }
        // Returns the anchor moved to offset, with its direction refreshed from the bidi run at
        // that offset and its other fields kept.
        @JvmStatic
        fun changeOffset(anchor: Selection.AnchorInfo, info: SelectableInfo, offset: Int): Selection.AnchorInfo {
            return anchor.copy(direction = info.textLayoutResult.getBidiRunDirection(offset), offset = offset)
        }
    }
}
