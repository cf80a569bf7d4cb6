/*
 * Clears two form states when stateRef holds false; mode decides what flagState becomes.
 */
package app.playlist.action

import androidx.compose.runtime.MutableState

class ResetFormAction(
    private val stateRef: MutableState<Any?>,
    private val flagState: MutableState<Any?>,
    private val valueState: MutableState<Any?>,
    private val mode: Int,
) {
    operator fun invoke() {
        when (mode) {
            // stateRef must hold a Boolean, because a null or other value throws on the cast. Mode
            // 0 sets flagState to false; any other mode sets it to null.
            0 -> if (!(stateRef.value as Boolean)) {
                flagState.value = false
                valueState.value = null
            }
            else -> if ((stateRef.value as Boolean).not()) {
                flagState.value = null
                valueState.value = null
            }
        }
    }
}
