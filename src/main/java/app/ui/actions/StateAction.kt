package app.ui.actions

import androidx.compose.runtime.MutableState

/**
 * A click that changes one screen state, chosen by [code]: 10 and 14 (the account's "Sair da
 * conta" row and button) open the sign-out dialog by setting their state to true.
 */
class StateAction(private val state: MutableState<*>, private val code: Int) : () -> Unit {
    override fun invoke() {
        @Suppress("UNCHECKED_CAST")
        when (code) {
            10, 14 -> (state as MutableState<Boolean>).value = true
        }
    }
}
