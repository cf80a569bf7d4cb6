/*
 * Routes a message to one of four snackbar jobs by level. Each job is launched in the given scope,
 * so invoke returns without waiting.
 */
package app.playback

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LogLevelDispatcher(
    private val scope: CoroutineScope,
    private val snackbar: SnackbarHostState,
    private val level: Int,
) : (String) -> Unit {
    override fun invoke(p1: String) {
        val message = p1
        // Levels 0, 1 and 2 each have their own job; any other value, including a negative one,
        // goes to voiceCommandSuspend.
        when (level) {
            0 -> scope.launch { LogMessageJob(snackbar, message).invoke() }
            1 -> scope.launch { ErrorLogJob(snackbar, message).invoke() }
            2 -> scope.launch { showSharePromptJob(snackbar, message) }
            else -> scope.launch { voiceCommandSuspend(snackbar, message) }
        }
    }
}
