package app.ui.flow

import androidx.compose.runtime.MutableState

/** A callback that resets one screen state; kind 8 empties the search's pending query once it is used. */
class StateUpdateAction(private val state: MutableState<String>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 8) state.value = ""
    }
}
