/*
 * After 1.2 seconds sets the flag true, then false 4.5 seconds later; cancelling in between leaves
 * it true.
 */
package app.playback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedFlagToggle(
    val flag: androidx.compose.runtime.MutableState<Boolean>,
) {
    suspend fun run(scope: CoroutineScope) {
        delay(1_200)
        flag.value = true
        delay(4_500)
        flag.value = false
    }
}
