/*
 * Handles a press of the voice button as a toggle over the shared Compose state. While listening,
 * the first press ends capture and waits for results, and a later press cancels and resets. When
 * idle, it starts a session if microphone permission is held, or else requests it through the
 * launcher.
 */
package app.voice

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat

class ToggleListenAction(
    private val engine: SpeechEngine,
    private val context: Context,
    private val permissions: ManagedActivityResultLauncher<String, Boolean>,
    private val listening: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
    private val statusText: MutableState<String?>,
    private val lastError: MutableState<String?>,
    private val preferLocal: Boolean,
    private val errorState: MutableState<String?>,
    private val partialState: State<*>,
    private val finalState: State<*>,
) : () -> Unit {
    override fun invoke() {
        when {
            listening.value -> when {
                // The status is matched case-insensitively, so a status that already shows the
                // understanding text sends the press to the cancel branch even when busy is false.
                !busy.value && statusText.value.let { it == null || !it.contains("Entendendo", true) } -> {
                    busy.value = true
                    statusText.value = "Entendendo..."
                    engine.stopListening()
                }
                else -> {
                    // Cancelling the engine bumps its generation first, so any late recognizer
                    // events or tasks are ignored before the UI state is reset.
                    engine.cancel()
                    resetVoiceState(listening, busy, lastError, statusText)
                }
            }
            // 0 is PackageManager.PERMISSION_GRANTED.
            ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == 0 -> startVoiceSession(
                preferLocal, engine, errorState, lastError, busy, statusText, listening,
                partialState as MutableState<*>, finalState as MutableState<*>,
            )
            else -> permissions.launch("android.permission.RECORD_AUDIO")
        }
    }
}
