package app.ui.actions

import androidx.compose.runtime.MutableState

/**
 * A click that changes one screen state, chosen by [code]: 10 and 14 (the account's "Sair da
 * conta" row and button) open the sign-out dialog by setting their state to true; 9 (a playlist
 * card of the library) makes [value] the open playlist held by [target].
 */
class StateAction(private val state: MutableState<*>, private val code: Int) : () -> Unit {
    private var value: Any? = null
    private var target: MutableState<*>? = null

    constructor(value: Any?, source: Any?, target: Any?, code: Int) : this(source as MutableState<*>, code) {
        this.value = value
        this.target = target as MutableState<*>
    }

    override fun invoke() {
        @Suppress("UNCHECKED_CAST")
        when (code) {
            9 -> (target as MutableState<Any?>).value = value
            10, 14 -> (state as MutableState<Boolean>).value = true
        }
    }
}
