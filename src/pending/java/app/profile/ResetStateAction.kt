/*
 * Resets a pair of state holders in a way chosen by the action code fixed at construction. Codes
 * 1, 2 and 5 null both holders, and 4 blanks the primary while setting the secondary true. The
 * other codes increment a counter, flip a flag only when the primary holds some text, or fall
 * through to showing a fixed status message.
 */
package app.profile

import androidx.compose.runtime.MutableState
import app.startup.ScreenContent
import app.playback.HomeScreens
import app.util.ByteOps

class ResetStateAction(private val primaryState: MutableState<Any?>, private val secondaryState: MutableState<Any?>, private val action: Int) : Function0<Unit> {
    override fun invoke() {
        when (action) {
            0 -> {
                ScreenContent.setBoolValue(primaryState, false)
                // Stores one more than ScreenContent.readInt returns for the holder, so 2 becomes
                // 3.
                secondaryState.value = Integer.valueOf(ScreenContent.readInt(secondaryState) + 1)
            }
            1 -> {
                primaryState.value = null
                secondaryState.value = null
            }
            2 -> {
                primaryState.value = null
                secondaryState.value = null
            }
            3 -> {
                // Only a primary that ByteOps.isBlankText reports as not blank clears the
                // secondary flag. A blank primary leaves both holders as they are.
                if (!ByteOps.isBlankText(primaryState)) {
                    secondaryState.value = false
                }
            }
            4 -> {
                primaryState.value = ""
                secondaryState.value = true
            }
            5 -> {
                val coverSize: Float = HomeScreens.CoverSize
                primaryState.value = null
                secondaryState.value = null
            }
            else -> {
                // Any code outside 0 to 5, negative ones included, lands here.
                primaryState.value = true
                secondaryState.value = "Entendendo pelo servidor..."
            }
        }
    }
}
