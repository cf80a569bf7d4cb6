/*
 * Handles a click according to kind, using one shared state. Kind 0 goes back to Home first and
 * passes the click on only when already there. Kind 1 clears the flag and then clicks. Any other
 * kind closes an open flag, or else passes the click on.
 */
package app.ui.content

import androidx.compose.runtime.MutableState

internal class ClickAction(
    private val kind: Int,
    private val onClick: () -> Unit,
    private val state: MutableState<*>,
) {
    operator fun invoke() {
        @Suppress("UNCHECKED_CAST")
        val state = state as MutableState<Any?>
        when (kind) {
            0 -> if (state.value == Destination.Home) onClick() else state.value = Destination.Home
            1 -> { state.value = false; onClick() }
            else -> {
                // Fecha o estado aberto; se já estiver fechado, repassa o clique.
                if (state.value as Boolean) {
                    state.value = false
                } else {
                    onClick()
                }
            }
        }
    }
}
