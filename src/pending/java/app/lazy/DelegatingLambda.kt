/*
 * Calls one of three composables again from stored arguments. Kind 0 calls LazyColumn, kind 1
 * calls LazyRow, and any other kind calls ArtistPicker. Every field is stored loosely typed and
 * cast back according to kind, so a field's meaning depends on kind: arg1, for example, is a
 * vertical arrangement for LazyColumn but a List for ArtistPicker.
 */
package app.lazy

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.onboarding.ArtistPicker

// Restart block that re-invokes the captured composable with its original arguments.
@Suppress("UNCHECKED_CAST")
class DelegatingLambda(
    val modifier: Modifier,
    val state: Any,
    val value: Any,
    val enabled: Boolean,
    val arg1: Any,
    val arg2: Any,
    val style: Any,
    val flag: Boolean,
    val onChange: (Any?) -> Unit,
    val flags: Int,
    val extra: Int,
    val kind: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The parameters follow ArtistPicker's order, so a caller can pass its arguments positionally
     * while this constructor maps them into the shared fields and fixes kind at 2.
     */
    constructor(
        state: String,
        onChange: (Any?) -> Unit,
        value: String,
        arg1: List<*>,
        enabled: Boolean,
        arg2: List<*>,
        flags: Int,
        style: (Any?) -> Unit,
        flag: Boolean,
        modifier: Modifier,
        extra: Int
    ) : this(modifier, state, value, enabled, arg1, arg2, style, flag, onChange, flags, extra, 2)

    /**
     * A field whose type does not match its kind's cast throws ClassCastException. In the lazy
     * branches flags carries the changed bits and extra is passed last, while ArtistPicker gets
     * flags as a plain argument and takes its changed bits from extra.
     */
    override fun invoke(composer: Composer, changed: Int) = when (kind) {
        0 -> LazyColumn(
            modifier,
            state as LazyListState,
            value as PaddingValues,
            enabled,
            arg1 as Arrangement.Vertical,
            arg2 as Alignment.Horizontal,
            style as FlingBehavior,
            flag,
            onChange,
            composer,
            updateChangedFlags(flags or 1),
            extra
        )
        1 -> LazyRow(
            modifier,
            state as LazyListState,
            value as PaddingValues,
            enabled,
            arg1 as Arrangement.Horizontal,
            arg2 as Alignment.Vertical,
            style as FlingBehavior,
            flag,
            onChange,
            composer,
            updateChangedFlags(flags or 1),
            extra
        )
        else -> ArtistPicker(
            state as String,
            onChange,
            value as String,
            arg1 as List<*>,
            enabled,
            arg2 as List<*>,
            flags,
            style as (Any?) -> Unit,
            flag,
            modifier,
            composer,
            updateChangedFlags(extra or 1)
        )
    }
}
