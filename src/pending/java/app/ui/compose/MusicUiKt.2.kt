/*
 * Draws track rows, banners, a sort bar and play/shuffle buttons, assembles a lazy list, follows
 * pointer gestures, and supplies collection, rounding, parcel and duration helpers. LazyListLayout
 * builds its list from a remembered item provider passed through lazySemanticsModifier and
 * beyondBoundsModifier. The pointer functions follow a press through awaitLongPressOrCancellation
 * or drag and report each step to an observer. Durations are held as Longs shifted left one bit,
 * with low bit 0 for nanoseconds and 1 for milliseconds; parseIsoDuration builds them through
 * parseLongSafe, durationRawOf, normalizedMillisDuration and roundDoubleToLong. The top-level
 * trace fields and the static ah.b_2.h are process-wide caches written by isTraceEnabled and
 * obtainTextConstrainer.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package app.ui.compose

import android.os.Parcel
import android.os.Parcelable
import android.os.Trace
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.awaitLongPressOrCancellation
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.layout.LazyLayout
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.rememberOverscrollEffect
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.referentialEqualityPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.AvatarPresets
import app.ui.components.AppLogoKind
import app.ui.components.CoverImage
import app.ui.components.FilterChipItem
import app.ui.components.InfoBannerContent
import app.ui.components.TrackCover
import app.ui.components.WaveformStyle
import app.home.HomeUiState
import app.ui.home.homeFeed
import app.ui.home.homeSkeleton
import app.ui.icons.AppIcon
import app.ui.icons.formatTemplate
import app.ui.interaction.ClickShape
import app.ui.interaction.pressScale
import app.ui.interaction.rememberAppInteractionSource
import app.ui.interaction.rememberIsHighlighted
import app.ui.interaction.shapeClickable
import app.ui.interaction.softClickable
import app.ui.navigation.BottomBarItems
import app.ui.navigation.MainTab
import app.ui.theme.AppPalette
import coil.compose.AsyncImage
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine
import site.selmetec.music.R
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.TrackDto
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Arrays
import java.util.Calendar
import java.util.Collections
import java.util.concurrent.CancellationException
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlin.reflect.KProperty0
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

/**
 * Stays 0 until isTraceEnabled takes its reflective path, which then reads Trace.TRACE_TAG_APP
 * into it.
 */
@JvmField
var traceTagApp: Long = 0L

/**
 * The cached Trace.isTagEnabled(long). While it is null, isTraceEnabled first tries
 * Trace.isEnabled().
 */
@JvmField
var isTagEnabledMethod: Method? = null

@JvmField
var cachedInstance: bk.f_2? = null

/**
 * The whole row is clickable through softClickable, and the trailing more icon sits after the text
 * column.
 */
@Composable
fun NumberedTrackRow(
    index: Int,
    track: TrackDto,
    onClick: () -> Unit,
    modifier: Modifier,
    fallbackCover: String
) {
    var cover = track.cover
    // A blank track cover falls back to fallbackCover; when both are blank, the index is shown in
    // a 48 dp surface box instead of an image.
    if (cover.isBlank()) {
        cover = fallbackCover
    }
    Row(
        modifier = modifier.fillMaxWidth().softClickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier.size(48.dp), contentAlignment = Alignment.Center) {
            if (!cover.isBlank()) {
                CoverImage(cover, size = 48.dp, cornerRadius = 6.dp)
            } else {
                Box(
                    modifier = Modifier.size(48.dp).clip(RoundedCornerShape(6.dp)).background(AppPalette.surface),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = index.toString(),
                        color = AppPalette.textSecondary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
        // weight(1f) gives the text column all the width left between the 48 dp cover and the
        // icon.
        Column(modifier = Modifier.weight(1f).padding(start = 12.dp, end = 8.dp)) {
            val title = track.title
            // A blank title is shown as "Faixa" followed by the index; for example, index 3 gives
            // "Faixa 3".
            Text(
                text = if (title.isBlank()) "Faixa $index" else title,
                modifier = Modifier.basicMarquee(),
                color = AppPalette.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )
            Text(
                text = track.artist,
                modifier = Modifier.padding(top = 2.dp).basicMarquee(),
                color = AppPalette.textSecondary,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall
            )
        }
        AppIcon(R.drawable.astra_icon_more, tint = AppPalette.textSecondary, size = 18.dp)
    }
}

/**
 * Follows only the first change of the down event. On a completed drag, observer.c runs; when the
 * drag does not complete or the coroutine is cancelled, observer.b runs.
 */
suspend fun AwaitPointerEventScope.longPressDragGesture(observer: ag.bf_2, down: PointerEvent) {
    try {
        val firstDown = down.changes.first()
        // If the long press is cancelled, the function returns without calling the observer at
        // all.
        val longPress = awaitLongPressOrCancellation(firstDown.id) ?: return
        val position = longPress.position
        // The long press must land less than touchSlop from the first down. With touchSlop 8 px, a
        // press 10 px away returns here without calling the observer.
        if (!((firstDown.position - position).getDistance() < viewConfiguration.touchSlop)) {
            return
        }
        observer.a(position)
        // drag reports true when the pointer was lifted normally; only then are the current
        // changes that bq.p_2.b accepts consumed.
        if (drag(longPress.id, ag.ba_2(observer, 1))) {
            val changes = currentEvent.changes
            for (i in 0 until changes.size) {
                val change = changes[i]
                if (bq.p_2.b(change)) {
                    change.consume()
                }
            }
            observer.c()
        } else {
            observer.b()
        }
    } catch (e: CancellationException) {
        observer.b()
        throw e
    }
}

/**
 * Alpha 1 returns the receiver unchanged and adds no layer; any other value adds a graphics layer
 * that clips.
 */
fun Modifier.withAlpha(alpha: Float): Modifier =
    if (alpha != 1.0f) graphicsLayer(alpha = alpha, clip = true) else this

/**
 * With no values, the shared empty list is returned; otherwise X.a_2 receives the whole array with
 * the range 0 until values.size. collectionToIntArray later copies from that same kind of object.
 */
fun intListOf(vararg values: Int): List<Int> {
    if (values.isEmpty()) {
        return Collections.emptyList()
    }
    return X.a_2(0, values.size, values)
}

/**
 * The check demands that the current Job is this producer, so the function must be called from the
 * producer's own coroutine. It suspends until invokeOnClose fires, and block runs in finally, so
 * it also runs on cancellation. A channel accepts only one invokeOnClose handler.
 */
suspend fun ProducerScope<*>.awaitClose(block: () -> Unit) {
    check(kotlin.coroutines.coroutineContext[Job] === this) {
        "awaitClose() can only be invoked from the producer context"
    }
    try {
        suspendCancellableCoroutine<Unit> { continuation ->
            invokeOnClose { continuation.resume(Unit) }
        }
    } finally {
        block()
    }
}

/**
 * The list must be sorted ascending under compareValues, where null sorts first. A match returns
 * its index; a miss returns -(insertion point + 1). Example with [1,3,5] and 4: mid 1 holds 3 < 4,
 * so low becomes 2; mid 2 holds 5 > 4, so high becomes 1; the result is -3. With duplicates, the
 * first match the halving reaches is returned.
 */
fun <T : Comparable<T>> binarySearchComparable(list: ArrayList<T?>, element: T?): Int {
    val size = list.size
    checkFromToIndex(list.size, 0, size)
    var low = 0
    var high = size - 1
    while (low <= high) {
        // ushr keeps the midpoint correct even when low + high overflows into the sign bit.
        val mid = (low + high).ushr(1)
        val comparison = compareValues(list[mid], element)
        if (comparison < 0) {
            low = mid + 1
            continue
        }
        if (comparison <= 0) {
            return mid
        }
        high = mid - 1
    }
    return -(low + 1)
}

/**
 * Throws if builder.l_2 is already set. After builder.h() it sets k to true, then returns the
 * shared c0.a_2.n instead of the builder when j is 0 or less.
 */
fun finishBuild(builder: c0.a_2): c0.a_2 {
    if (builder.l_2 != null) {
        throw IllegalStateException()
    }
    builder.h()
    builder.k = true
    return if (builder.j <= 0) c0.a_2.n else builder
}

/**
 * Example: 3_000_000_000L narrows to -1_294_967_296, which does not equal the input, so a.a_2.ab
 * receives false together with the message and the value.
 */
fun checkedToInt(value: Long): Int {
    val result = value.toInt()
    a.a_2.ab(result.toLong() == value, "Out of range: %s", value)
    return result
}

/**
 * Takes the navigator that builder.g holds for I.i_2, creates a destination with the content and
 * sets its route. Each argument's b is stored under its a in the map m, so a later argument with
 * the same a overwrites an earlier one. It then clears r, s, t and u and appends the destination
 * to builder.i.
 */
fun composableDestination(
    builder: H.ai_2,
    route: String,
    arguments: List<H.e_2> = emptyList(),
    content: aw.a_2
) {
    val navigator = builder.g.b(H.f_2.f(I.i_2::class.java)) as I.i_2
    val destination = I.h_2(navigator, content)
    destination.f(route)
    for (argument in arguments) {
        destination.m[argument.a] = argument.b
    }
    destination.r = null
    destination.s = null
    destination.t = null
    destination.u = null
    builder.i.add(destination)
}

/**
 * Clamps value into [min, 1073741823]; a min above that upper bound throws. Examples: value 5 with
 * min 10 gives 10; value 2_000_000_000 with min 0 gives 1073741823.
 */
fun constrainToRange(value: Int, min: Int): Int {
    if (min > 1073741823) {
        throw IllegalArgumentException(
            formatTemplate("min (%s) must be less than or equal to max (%s)", Integer.valueOf(min), Integer.valueOf(1073741823))
        )
    }
    return Math.min(Math.max(value, min), 1073741823)
}

// Raw duration value stored in milliseconds: shifted left with the low bit set.
fun rawMillisDuration(millis: Long): Long = (millis shl 1) + 1L

/**
 * Milliseconds that still fit as nanoseconds are stored in nanosecond form: 5 ms becomes 5_000_000
 * ns, shifted to 10_000_000 with low bit 0. Larger magnitudes are clamped and kept in millisecond
 * form with the low bit set.
 */
fun normalizedMillisDuration(millis: Long): Long {
    return if (millis in -4611686018426L..4611686018426L) {
        millis * 1000000 shl 1
    } else {
        rawMillisDuration(millis.coerceIn(-4611686018427387903L, 4611686018427387903L))
    }
}

fun valueEquals(first: Int, second: Int): Boolean = first == second

/**
 * Returns index unchanged when its item still has key. Otherwise returns the position from
 * itemProvider.b(key) unless that is -1. A null key, itemProvider.c() equal to 0, or a key that is
 * not found all leave index as it was.
 */
fun findIndexByKey(index: Int, itemProvider: ac.y_2, key: Any?): Int {
    if (key != null && itemProvider.c() != 0) {
        if (index < itemProvider.c() && key == itemProvider.a(index)) {
            return index
        }
        val found = itemProvider.b(key)
        if (found != -1) {
            return found
        }
    }
    return index
}

fun firstNonNull(first: Any?, second: Any?): Any {
    if (first != null) {
        return first
    }
    if (second == null) {
        throw NullPointerException("Both parameters are null")
    }
    return second
}

/**
 * Reuses cached when its layout direction, style and density value match and the resolver is the
 * same instance; failing that, reuses the last one created, held in ah.b_2.h. Only the density
 * value is compared. A new instance gets the style after be.x.bm and replaces ah.b_2.h for every
 * later caller.
 */
fun obtainTextConstrainer(
    cached: ah.b_2?,
    layoutDirection: LayoutDirection,
    style: TextStyle,
    density: Density,
    fontFamilyResolver: FontFamily.Resolver
): ah.b_2 {
    if (cached != null && layoutDirection == cached.a && style == cached.b &&
        density.density == cached.c.density && fontFamilyResolver === cached.d
    ) {
        return cached
    }
    val last = ah.b_2.h
    if (last != null && layoutDirection == last.a && style == last.b &&
        density.density == last.c.density && fontFamilyResolver === last.d
    ) {
        return last
    }
    val created = ah.b_2(layoutDirection, be.x.bm(style, layoutDirection), density, fontFamilyResolver)
    ah.b_2.h = created
    return created
}

fun lastIndex(list: List<*>): Int = list.size - 1

/**
 * Platforms that lack Trace.isEnabled throw NoSuchMethodError or NoClassDefFoundError, which falls
 * through to the reflective path.
 */
fun isTraceEnabled(): Boolean {
    try {
        if (isTagEnabledMethod == null) {
            return Trace.isEnabled()
        }
    } catch (ignored: NoSuchMethodError) {
    } catch (ignored: NoClassDefFoundError) {
    }
    // Reflection reads TRACE_TAG_APP and isTagEnabled once and caches both; if that lookup fails,
    // nothing is cached and every later call tries both paths again. An exception thrown inside
    // isTagEnabled is rethrown, as is when it is a RuntimeException and wrapped otherwise; any
    // other reflection failure returns false.
    return try {
        if (isTagEnabledMethod == null) {
            traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
            isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", Long::class.javaPrimitiveType)
        }
        isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
    } catch (e: Exception) {
        if (e is InvocationTargetException) {
            val cause = e.cause
            if (cause is RuntimeException) {
                throw cause
            }
            throw RuntimeException(cause)
        }
        false
    }
}

/**
 * True only when every change comes from a mouse; an event with no changes also gives true.
 */
fun isMouseOnlyEvent(event: PointerEvent): Boolean {
    val changes = event.changes
    for (i in 0 until changes.size) {
        if (changes[i].type != PointerType.Mouse) {
            return false
        }
    }
    return true
}

/**
 * Returns false when manager.d or its c() is null. Otherwise the handle position from manager.j
 * must lie within the bounds, with the edges counting as inside.
 */
fun isHandleInVisibleBounds(manager: ai.ao_2, isStartHandle: Boolean): Boolean {
    val fieldState = manager.d ?: return false
    val coordinates = fieldState.c() ?: return false
    val bounds: Rect = a.a_2.ay(coordinates)
    val position = manager.j(isStartHandle)
    val x = position.x
    if (bounds.left <= x && x <= bounds.right) {
        val y = position.y
        if (bounds.top <= y && y <= bounds.bottom) {
            return true
        }
    }
    return false
}

/**
 * Chooses by the ordinal of LazyThreadSafetyMode: SYNCHRONIZED gives a0.n_2, while PUBLICATION and
 * NONE give a0.m_2 and a0.ae_2, each with the initializer in h and a0.z_2.a in i.
 */
fun lazyWithMode(mode: LazyThreadSafetyMode, initializer: () -> Any?): Lazy<Any?> {
    return when (mode.ordinal) {
        0 -> a0.n_2(initializer)
        1 -> a0.m_2().also {
            it.h = initializer
            it.i = a0.z_2.a
        }
        2 -> a0.ae_2().also {
            it.h = initializer
            it.i = a0.z_2.a
        }
        else -> throw C0.u_2()
    }
}

/**
 * Builds the same type as the SYNCHRONIZED case of lazyWithMode.
 */
fun synchronizedLazy(initializer: () -> Any?): a0.n_2 = a0.n_2(initializer)

/**
 * When disabled, the modifier is returned as given. When enabled, the ac.s_2 is remembered against
 * all five inputs and is rebuilt only when one of them changes.
 */
@Composable
fun beyondBoundsModifier(
    modifier: Modifier,
    state: ac.t_2,
    beyondBoundsInfo: ac.o_2,
    reverseLayout: Boolean,
    layoutDirection: LayoutDirection,
    orientation: Orientation,
    enabled: Boolean
): Modifier {
    var result = modifier
    if (enabled) {
        val beyondBounds = remember(state, beyondBoundsInfo, reverseLayout, layoutDirection, orientation) {
            ac.s_2(state, beyondBoundsInfo, reverseLayout, layoutDirection, orientation)
        }
        result = result.then(beyondBounds)
    }
    return result
}

@Composable
fun lazySemanticsModifier(
    modifier: Modifier,
    itemProviderLambda: KProperty0<LazyLayoutItemProvider>,
    state: ac.ai_2,
    orientation: Orientation,
    userScrollEnabled: Boolean,
    reverseScrolling: Boolean
): Modifier {
    // The scroll actions launch in this composition-bound scope.
    val coroutineScope = rememberCoroutineScope()
    val semanticsModifier = remember(itemProviderLambda, state, orientation, userScrollEnabled) {
        val isVertical = orientation == Orientation.Vertical
        val indexForKey = ac.al_2(itemProviderLambda, 0)
        val scrollAxisRange = cc.h_2(ac.ak_2(state, 0), ac.ak_2(state, 1), reverseScrolling)
        // With userScrollEnabled false, both scroll actions are null, leaving index lookup, the
        // axis range and the collection info.
        val scrollByAction = if (userScrollEnabled) ac.an_2(isVertical, coroutineScope, state) else null
        val scrollToIndexAction = if (userScrollEnabled) H0.o_2(itemProviderLambda, coroutineScope, state, 4) else null
        val collectionInfo = state.e()
        Modifier.semantics(
            mergeDescendants = false,
            properties = ac.aj(indexForKey, isVertical, scrollAxisRange, scrollByAction, scrollToIndexAction, collectionInfo)
        )
    }
    return modifier.then(semanticsModifier)
}

fun <T> singletonListOf(element: T): List<T> = Collections.singletonList(element)

/**
 * A non-empty array is returned as an asList view that shares the array.
 */
fun <T> listOfElements(vararg elements: T): List<T> =
    if (elements.size > 0) elements.asList() else emptyList()

fun chainedTransform(source: Function2<Any?, Any?, Any?>, transform: Function1<Any?, Any?>): A0.e_2 {
    val base = al.b_2(source, 3)
    return A0.e_2(base, transform, 17)
}

/**
 * A delegate that is already a T.q_2 or a T.o_2 is returned unchanged, so wrapping twice gives the
 * same object. Serializable delegates go into a T.o_2, and all others go into a new T.q_2 with h
 * set.
 */
fun memoize(delegate: T.n_2): T.n_2 {
    if (delegate !is T.q_2 && delegate !is T.o_2) {
        return if (delegate is Serializable) {
            T.o_2(delegate)
        } else {
            T.q_2().also { it.h = delegate }
        }
    }
    return delegate
}

/**
 * The ArrayList constructor copies the elements from the view, so the result does not share the
 * array.
 */
fun <T> arrayListOfElements(vararg elements: T): ArrayList<T> =
    if (elements.size == 0) ArrayList() else ArrayList(ArrayCollectionView(elements, true))

/**
 * Lists of size 0 and 1 are replaced by the shared empty list and a singleton; longer lists are
 * returned as they are.
 */
fun <T> optimizeReadOnly(list: List<T>): List<T> {
    return when (list.size) {
        0 -> emptyList()
        1 -> singletonListOf(list[0])
        else -> list
    }
}

// Values with more than 16 digits saturate to Long.MIN_VALUE / Long.MAX_VALUE when they are all digits.
fun parseLongSafe(value: String): Long {
    val length = value.length
    // The sign is skipped when counting digits. Example "+42": start is 1, there are only 2
    // digits, so the "+" is dropped and 42 is parsed.
    val start = if (length > 0 && value[0] in "+-") 1 else 0
    if (length - start > 16) {
        val digitRange = start..value.lastIndex
        // The digit test starts after the sign, so an input with any other character goes on to
        // toLong even when it is long.
        if (digitRange.all { value[it] in '0'..'9' }) {
            return if (value[0] == '-') Long.MIN_VALUE else Long.MAX_VALUE
        }
    }
    return (if (value.startsWith("+")) value.drop(1) else value).toLong()
}

/**
 * Checks run in order: order, then lower bound, then upper bound. Example: size 5, from 2, to 7
 * fails only the last check, with "toIndex (7) is greater than size (5)."
 */
fun checkFromToIndex(size: Int, fromIndex: Int, toIndex: Int) {
    if (fromIndex > toIndex) {
        throw IllegalArgumentException("fromIndex ($fromIndex) is greater than toIndex ($toIndex).")
    }
    if (fromIndex < 0) {
        throw IndexOutOfBoundsException("fromIndex ($fromIndex) is less than zero.")
    }
    if (toIndex > size) {
        throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
    }
}

/**
 * NaN throws and values beyond the Int range saturate. Otherwise Math.round rounds halves upward:
 * 2.5 gives 3 and -2.5 gives -2.
 */
fun roundDoubleToInt(value: Double): Int {
    if (value.isNaN()) {
        throw IllegalArgumentException("Cannot round NaN value.")
    }
    return if (value > 2.147483647E09) {
        Int.MAX_VALUE
    } else if (value < -2.147483648E09) {
        Int.MIN_VALUE
    } else {
        Math.round(value).toInt()
    }
}

fun roundFloatToInt(value: Float): Int {
    if (value.isNaN()) {
        throw IllegalArgumentException("Cannot round NaN value.")
    }
    // Math.round(float) already saturates to the Int range, so no bounds check is needed here.
    return Math.round(value)
}

fun roundDoubleToLong(value: Double): Long {
    if (value.isNaN()) {
        throw IllegalArgumentException("Cannot round NaN value.")
    }
    return Math.round(value)
}

/**
 * Example: 3_000_000_000L returns Int.MAX_VALUE rather than wrapping to a negative number.
 */
fun clampLongToInt(value: Long): Int {
    if (value > 2147483647L) {
        return Int.MAX_VALUE
    }
    if (value < -2147483648L) {
        return Int.MIN_VALUE
    }
    return value.toInt()
}

fun <T> shuffledList(iterable: Iterable<T>): List<T> {
    // toMutableList makes a new list, so the iterable passed in is never reordered.
    val list = iterable.toMutableList()
    Collections.shuffle(list)
    return list
}

/**
 * Runs block at once on the current thread. A throw becomes C0.s_2(e, false), and
 * COROUTINE_SUSPENDED passes straight through. Otherwise coroutine.au(result) decides the outcome:
 * C0.ae_2.e means suspended, a C0.s_2 state throws its a, and any other state goes through
 * C0.ae_2.y.
 */
fun runUndispatched(coroutine: H0.s_2, receiver: H0.s_2, block: Function2<Any?, Any?, Any?>): Any? {
    val result = try {
        block.invoke(receiver, coroutine)
    } catch (e: Throwable) {
        C0.s_2(e, false)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = coroutine.au(result)
    if (state === C0.ae_2.e) {
        return COROUTINE_SUSPENDED
    }
    if (state is C0.s_2) {
        throw state.a
    }
    return C0.ae_2.y(state)
}

fun throwCountOverflow() {
    throw ArithmeticException("Count overflow has happened.")
}

fun throwIndexOverflow() {
    throw ArithmeticException("Index overflow has happened.")
}

/**
 * An X.a_2 is copied straight from h over the range i until j. Any other collection needs non-null
 * Number elements, each truncated by toInt: [1L, 2.7] gives [1, 2]. A null element throws at !!.
 */
fun collectionToIntArray(collection: Collection<*>): IntArray {
    if (collection is X.a_2) {
        return Arrays.copyOfRange(collection.h, collection.i, collection.j)
    }
    val boxed = collection.toTypedArray()
    val length = boxed.size
    val result = IntArray(length)
    for (i in 0 until length) {
        result[i] = (boxed[i]!! as Number).toInt()
    }
    return result
}

/**
 * Example: 3 seconds fits the nanosecond range, so it becomes 3_000_000_000 ns, shifted to
 * 6_000_000_000 with low bit 0. A value beyond the limit, measured in its unit, is converted to
 * milliseconds, clamped and stored with the low bit set.
 */
fun durationRawOf(value: Long, unit: DurationUnit): Long {
    val nanoseconds = DurationUnit.NANOSECONDS
    val maxInUnit = unit.toTimeUnit().convert(4611686018426999999L, nanoseconds.toTimeUnit())
    if (value in -maxInUnit..maxInUnit) {
        return nanoseconds.toTimeUnit().convert(value, unit.toTimeUnit()) shl 1
    }
    val milliseconds = DurationUnit.MILLISECONDS
    return rawMillisDuration(
        milliseconds.toTimeUnit().convert(value, unit.toTimeUnit())
            .coerceIn(-4611686018427387903L, 4611686018427387903L)
    )
}

/**
 * The int flag (1 or 0) comes before the body; readNullableParcelable reads that same flag, so the
 * two must be used as a pair.
 */
fun writeNullableParcelable(parcel: Parcel, parcelable: Parcelable?) {
    if (parcelable != null) {
        parcel.writeInt(1)
        parcelable.writeToParcel(parcel, 0)
    } else {
        parcel.writeInt(0)
    }
}

@Composable
fun InfoBanner(
    title: String,
    subtitle: String,
    caption: String,
    modifier: Modifier,
    trailing: @Composable () -> Unit
) {
    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        InfoBannerContent(subtitle, title, caption, trailing)
    }
}

@Composable
fun SortBar(label: String, modifier: Modifier, onClick: (() -> Unit)?) {
    // The row is clickable only when onClick is non-null. The weighted Spacer pushes the grid icon
    // to the end.
    Row(
        modifier = modifier.fillMaxWidth()
            .then(if (onClick != null) Modifier.softClickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AppIcon(R.drawable.astra_icon_sort, tint = AppPalette.textSecondary, size = 20.dp)
        Text(
            text = label,
            modifier = Modifier.padding(start = 8.dp),
            color = AppPalette.textPrimary,
            fontWeight = FontWeight.Medium
        )
        Spacer(modifier = Modifier.weight(1f))
        AppIcon(R.drawable.astra_icon_grid, tint = AppPalette.textSecondary, size = 20.dp)
    }
}

@Composable
fun PlayShuffleButtons(
    onPlay: () -> Unit,
    onShuffle: () -> Unit,
    modifier: Modifier = Modifier,
    label: String,
    fillWidth: Boolean = true
) {
    // The 48 dp shuffle circle comes before the larger 56 dp play circle. fillWidth only decides
    // whether the row stretches to full width.
    Row(
        modifier = modifier.then(if (fillWidth) Modifier.fillMaxWidth() else Modifier),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .shapeClickable(CircleShape, ClickShape.Circle, onClick = onShuffle)
                .size(48.dp)
                .clip(CircleShape)
                .background(AppPalette.surface.copy(alpha = 0.65f)),
            contentAlignment = Alignment.Center
        ) {
            AppIcon(R.drawable.astra_icon_shuffle, tint = AppPalette.textPrimary, size = 22.dp)
        }
        Box(
            modifier = Modifier
                .shapeClickable(CircleShape, ClickShape.Circle, onClick = onPlay)
                .size(56.dp)
                .clip(CircleShape)
                .background(AppPalette.accent),
            contentAlignment = Alignment.Center
        ) {
            AppIcon(R.drawable.astra_icon_play, tint = AppPalette.onAccent, size = 28.dp)
        }
        "Reproduzir".isBlank()
    }
}

@Composable
fun LazyListLayout(
    modifier: Modifier,
    state: aa.aa_2,
    contentPadding: PaddingValues,
    reverseLayout: Boolean,
    isVertical: Boolean,
    flingBehavior: FlingBehavior,
    userScrollEnabled: Boolean,
    beyondBoundsItemCount: Int,
    horizontalAlignment: Alignment.Horizontal? = null,
    verticalArrangement: Arrangement.Vertical? = null,
    verticalAlignment: Alignment.Vertical? = null,
    horizontalArrangement: Arrangement.Horizontal? = null,
    content: LazyListScope.() -> Unit
) {
    // rememberUpdatedState lets the provider, which is remembered per state only, read the newest
    // content without being built again on each recomposition.
    val latestContent = rememberUpdatedState(content)
    val itemProviderLambda: KProperty0<LazyLayoutItemProvider> = remember(state) {
        val itemScope = aa.b_2()
        // Both int states of the item scope start at Int.MAX_VALUE.
        itemScope.a = mutableIntStateOf(Int.MAX_VALUE)
        itemScope.b = mutableIntStateOf(Int.MAX_VALUE)
        // Both derived states use referential equality, so a new provider is published only when
        // the computation returns a different instance.
        val intervalContentState = derivedStateOf(referentialEqualityPolicy(), I.af_2(latestContent, 1))
        val itemProviderState = derivedStateOf<LazyLayoutItemProvider>(
            referentialEqualityPolicy(),
            S0.v_2(intervalContentState, state, itemScope, 1)
        )
        // The property reference makes LazyLayout and the semantics read the provider's current
        // value on every call, rather than one captured here.
        itemProviderState::value
    }
    val semanticState = remember(state, isVertical) { aa.c_2(state, isVertical) }
    val coroutineScope = rememberCoroutineScope()
    // state.y is overwritten with this composition's scope on every pass.
    state.y = coroutineScope
    val measurePolicy = remember(
        state, contentPadding, reverseLayout, isVertical,
        horizontalAlignment, verticalAlignment, horizontalArrangement, verticalArrangement
    ) {
        aa.p_2(
            state, isVertical, contentPadding, reverseLayout, itemProviderLambda,
            verticalArrangement, horizontalArrangement, 0, horizontalAlignment, verticalAlignment
        )
    }
    val overscrollEffect = rememberOverscrollEffect()
    val orientation = if (isVertical) Orientation.Vertical else Orientation.Horizontal
    // The semantics are applied after state.o and state.p, and the orientation's v.aa_2 modifier
    // is appended after them.
    val semanticsModifier = lazySemanticsModifier(
        modifier.then(state.o).then(state.p),
        itemProviderLambda,
        semanticState,
        orientation,
        userScrollEnabled,
        reverseLayout
    ).then(if (orientation == Orientation.Vertical) v.aa_2.c else v.aa_2.b)
    val beyondBoundsState = remember(state, 0) { aa.d_2(state, 0) }
    val layoutDirection = LocalLayoutDirection.current
    // beyondBoundsModifier is enabled only when user scrolling is. scrollable reverses vertical
    // lists and left-to-right horizontal lists with !reverseLayout; only a horizontal list in
    // right-to-left passes reverseLayout as it is. Example: horizontal, RTL, reverseLayout false
    // gives false.
    LazyLayout(
        itemProvider = itemProviderLambda,
        modifier = beyondBoundsModifier(
            semanticsModifier, beyondBoundsState, state.r, reverseLayout, layoutDirection, orientation, userScrollEnabled
        ).then(overscrollEffect.effectModifier).scrollable(
            state,
            orientation,
            overscrollEffect,
            userScrollEnabled,
            if (LocalLayoutDirection.current == LayoutDirection.Rtl && orientation != Orientation.Vertical) reverseLayout else !reverseLayout,
            flingBehavior,
            state.f
        ),
        prefetchState = state.x,
        measurePolicy = measurePolicy
    )
}

@Composable
fun TextFieldSelectionHandle(isStartHandle: Boolean, direction: cp.h_2, manager: ai.ao_2) {
    // The observer is remembered per handle side and manager. pointerInput, keyed on the observer,
    // restarts gesture detection whenever the observer changes.
    val observer: ag.bf_2 = remember(isStartHandle, manager) { ai.an_2(manager, isStartHandle) }
    SelectionHandle(
        ai.ap_2(manager, isStartHandle),
        isStartHandle,
        direction,
        ce.x.f(manager.k().b),
        Modifier.pointerInput(observer) { detectDownAndDragGesturesWithObserver(observer) }
    )
}

fun readNullableParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? =
    if (parcel.readInt() != 0) creator.createFromParcel(parcel) else null

/**
 * Waits on the Main pass until an event arrives in which every change passes bq.p_2.a, then
 * returns that event. An event with no changes returns at once.
 */
suspend fun AwaitPointerEventScope.awaitAllPointersUp(): PointerEvent {
    var event = awaitPointerEvent(PointerEventPass.Main)
    while (true) {
        val changes = event.changes
        var allMatch = true
        for (i in 0 until changes.size) {
            if (!bq.p_2.a(changes[i])) {
                allMatch = false
                break
            }
        }
        if (allMatch) {
            return event
        }
        event = awaitPointerEvent(PointerEventPass.Main)
    }
}

fun checkIndexInBounds(index: Int, list: List<*>) {
    val size = list.size
    if (index < 0 || index >= size) {
        throw IndexOutOfBoundsException("Index $index is out of bounds. The list has $size elements.")
    }
}

/**
 * Example: size 4, from 3, to 5 passes the order and lower-bound checks and fails on the size.
 */
fun checkRangeIndexes(list: List<*>, fromIndex: Int, toIndex: Int) {
    val size = list.size
    if (fromIndex > toIndex) {
        throw IllegalArgumentException(
            "Indices are out of order. fromIndex ($fromIndex) is greater than toIndex ($toIndex)."
        )
    }
    if (fromIndex < 0) {
        throw IndexOutOfBoundsException("fromIndex ($fromIndex) is less than 0.")
    }
    if (toIndex > size) {
        throw IndexOutOfBoundsException("toIndex ($toIndex) is more than than the list size ($size)")
    }
}

suspend fun AwaitPointerEventScope.mouseSelectionGesture(
    observer: F0.ah_2,
    clickCounter: ac.as_2,
    down: PointerEvent
) {
    val previous = clickCounter.c as PointerInputChange?
    val firstChange = down.changes[0]
    // A click continues the count only if it comes within the double-tap timeout and less than 100
    // px from the previous down. Example with a 300 ms timeout: a click 200 ms and 20 px after the
    // second makes the count 3, while one 400 ms later resets it to 1.
    if (previous != null &&
        firstChange.uptimeMillis - previous.uptimeMillis < (clickCounter.b as ViewConfiguration).doubleTapTimeoutMillis &&
        (firstChange.position - previous.position).getDistance() < 100.0
    ) {
        clickCounter.a++
    } else {
        clickCounter.a = 1
    }
    clickCounter.c = firstChange
    val change = down.changes[0]
    // One click selects by the first adjustment, two by the second, more by the third.
    val adjustment: B8.a_2 = when (clickCounter.a) {
        1 -> ai.q_2.d
        2 -> ai.q_2.e
        else -> ai.q_2.f
    }
    // When observer.z declines, the function returns before drag, and observer.y is not called.
    if (!observer.z(change.position, adjustment)) {
        return
    }
    if (drag(change.id, D0.d_2(observer, adjustment, 10))) {
        val changes = currentEvent.changes
        for (i in 0 until changes.size) {
            val pending = changes[i]
            if (bq.p_2.b(pending)) {
                pending.consume()
            }
        }
    }
    // Reached whether or not the drag completed normally; a cancellation exception skips it.
    observer.y()
}

/**
 * Parses only days before T and hours, minutes and seconds after it, adding each component into
 * the shifted-Long form. A leading '-' negates the total at the end. Example: "PT1.5S" gives 1 s
 * from the whole part plus 500_000_000 ns from the fraction.
 */
fun parseIsoDuration(value: String): Long {
    val length = value.length
    if (length == 0) {
        throw IllegalArgumentException("The string is empty")
    }
    val firstChar = value[0]
    val start = if (firstChar == '+' || firstChar == '-') 1 else 0
    val isNegative = start > 0 && value.startsWith('-')
    if (length <= start) {
        throw IllegalArgumentException("No components")
    }
    if (value[start] != 'P') {
        throw IllegalArgumentException()
    }
    var index = start + 1
    // "P" or "-P" with nothing after it throws.
    if (index == length) {
        throw IllegalArgumentException()
    }
    var previousUnit: DurationUnit? = null
    var result = 0L
    var isTimeComponent = false
    while (index < length) {
        if (value[index] == 'T') {
            // T may appear once and must not end the string, so "PT" and "PT1HT2M" both throw.
            if (isTimeComponent || ++index == length) {
                throw IllegalArgumentException()
            }
            isTimeComponent = true
            continue
        }
        var end = index
        // Signs and dots are gathered along with digits, so in "PT-5S" the component is "-5".
        while (end < value.length) {
            val c = value[end]
            if (c !in '0'..'9' && c !in "+-.") {
                break
            }
            end++
        }
        val component = value.substring(index, end)
        if (component.isEmpty()) {
            throw IllegalArgumentException()
        }
        val unitIndex = component.length + index
        // A number with no unit letter after it throws. Example "PT5": the unit would be at index
        // 3, which is past the end.
        if (unitIndex < 0 || unitIndex > value.lastIndex) {
            throw IllegalArgumentException("Missing unit for value $component")
        }
        val unitChar = value[unitIndex]
        index = unitIndex + 1
        val unit = if (!isTimeComponent) {
            // Before T only D is accepted, so "P1M" and "P1Y" throw; after T, M means minutes.
            if (unitChar != 'D') {
                throw IllegalArgumentException("Invalid or unsupported duration ISO non-time unit: $unitChar")
            }
            DurationUnit.DAYS
        } else if (unitChar == 'H') {
            DurationUnit.HOURS
        } else if (unitChar == 'M') {
            DurationUnit.MINUTES
        } else {
            if (unitChar != 'S') {
                throw IllegalArgumentException("Invalid duration ISO time unit: $unitChar")
            }
            DurationUnit.SECONDS
        }
        // Units must strictly decrease in size, because DurationUnit is ordered from nanoseconds
        // up to days. "PT1M2H" and a repeated "PT1H2H" both throw.
        if (previousUnit != null && previousUnit <= unit) {
            throw IllegalArgumentException("Unexpected order of duration components")
        }
        val dotIndex = component.indexOf('.')
        // Only seconds may carry a fraction, and only with a digit before the dot. The whole part
        // and the fraction are converted separately, then combined.
        if (unit == DurationUnit.SECONDS && dotIndex > 0) {
            val whole = component.substring(0, dotIndex)
            val wholeRaw = B0.b_2.e(result, durationRawOf(parseLongSafe(whole), unit))
            val fraction = component.substring(dotIndex)
            val fractionValue = fraction.toDouble()
            val nanos = convertDurationUnit(fractionValue, unit, DurationUnit.NANOSECONDS)
            if (nanos.isNaN()) {
                throw IllegalArgumentException("Duration value cannot be NaN.")
            }
            val roundedNanos = roundDoubleToLong(nanos)
            // A fraction whose nanoseconds fall outside that range is converted to milliseconds
            // and stored through normalizedMillisDuration instead.
            val fractionRaw = if (roundedNanos in -4611686018426999999L..4611686018426999999L) {
                roundedNanos shl 1
            } else {
                normalizedMillisDuration(
                    roundDoubleToLong(convertDurationUnit(fractionValue, unit, DurationUnit.MILLISECONDS))
                )
            }
            result = B0.b_2.e(wholeRaw, fractionRaw)
        } else {
            result = B0.b_2.e(result, durationRawOf(parseLongSafe(component), unit))
        }
        previousUnit = unit
    }
    // Worked numbers: 6_000_000_000 (3 s in nanosecond form) becomes -6_000_000_000; the
    // millisecond value 11 (5 ms) becomes -10 + 1 = -9, which still shifts back to -5 with the low
    // bit set.
    if (isNegative) {
        // Negate the value while keeping the unit bit.
        result = ((-(result shr 1)) shl 1) + (result.toInt() and 1)
    }
    return result
}
