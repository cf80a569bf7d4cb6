/*
 * Sets the state false, waits 400 ms, then sets it true. Cancellation during the wait leaves the
 * state false.
 */
package app.track

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedFlagCoroutine(
    val state: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        this.state.value = false
        delay(400L)
        this.state.value = true
    }
}
