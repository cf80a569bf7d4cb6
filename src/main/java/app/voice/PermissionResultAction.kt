/*
 * Receives the outcome of the microphone permission request. granted must be a Boolean, and
 * partialState and finalState must be MutableState instances, or the casts throw. A grant starts a
 * voice session with the same arguments a direct start uses. A denial reports the permission
 * message through reportMessage.
 */
package app.voice

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class PermissionResultAction(
    private val preferLocal: Boolean,
    private val engine: SpeechEngine,
    private val errorState: MutableState<String?>,
    private val lastError: MutableState<String?>,
    private val busy: MutableState<Boolean>,
    private val statusText: MutableState<String?>,
    private val listening: MutableState<Boolean>,
    private val partialState: State<*>,
    private val finalState: State<*>,
) : (Any?) -> Unit {
    override fun invoke(granted: Any?) {
        if ((granted as Boolean)) {
            startVoiceSession(
                preferLocal, engine, errorState, lastError, busy, statusText, listening,
                partialState as MutableState<*>, finalState as MutableState<*>,
            )
        } else {
            reportMessage(
                listening,
                busy,
                lastError,
                statusText,
                errorState,
                partialState as MutableState<*>,
                "Permissão de microfone necessária para comandos de voz.",
            )
        }
    }
}
