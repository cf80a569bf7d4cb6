package app.voice

import android.os.Handler
import android.os.Looper
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.CoroutineScope

/** Ends the session's display: not listening, not busy, no error and no status. */
fun resetVoiceState(
    listening: MutableState<Boolean>,
    busy: MutableState<Boolean>,
    lastError: MutableState<String?>,
    statusText: MutableState<String?>,
) {
    listening.value = false
    busy.value = false
    lastError.value = null
    statusText.value = null
}

/** Ends the session with [message], which the overlay shows until it is dismissed. */
@Suppress("UNCHECKED_CAST")
fun reportMessage(
    listening: MutableState<Boolean>,
    busy: MutableState<Boolean>,
    lastError: MutableState<String?>,
    statusText: MutableState<String?>,
    errorState: MutableState<String?>,
    partialState: MutableState<*>,
    message: String,
) {
    resetVoiceState(listening, busy, lastError, statusText)
    (partialState as MutableState<String>).value = ""
    lastError.value = message
    errorState.value = message
}

/**
 * Starts listening: the overlay shows with nothing heard yet, and [engine] runs on the device's
 * recognizer when [preferLocal] and the device has one, else on the server's transcription.
 * [partialState] takes the text heard so far; [finalState] holds what to do with the final text.
 * The callbacks are those of the first commit's grab-bags (ResetStateAction kind 4 and its last
 * kind, UiEventHandler kind 3), which wait in src/pending: a final text that is blank is not
 * understood, any other goes on; a failure ends the session with its message.
 */
@Suppress("UNCHECKED_CAST")
fun startVoiceSession(
    preferLocal: Boolean,
    engine: SpeechEngine,
    errorState: MutableState<String?>,
    lastError: MutableState<String?>,
    busy: MutableState<Boolean>,
    statusText: MutableState<String?>,
    listening: MutableState<Boolean>,
    partialState: MutableState<*>,
    finalState: MutableState<*>,
) {
    val partial = partialState as MutableState<String>
    resetVoiceState(listening, busy, lastError, statusText)
    errorState.value = null
    partial.value = ""
    listening.value = true
    val callbacks = VoiceSttCallbacks(
        onListening = {
            partial.value = ""
            listening.value = true
        },
        onUnderstanding = {
            busy.value = true
            statusText.value = "Entendendo pelo servidor..."
        },
        onPartial = { partial.value = it },
        onFinal = { text ->
            resetVoiceState(listening, busy, lastError, statusText)
            if (text.isBlank()) {
                reportMessage(listening, busy, lastError, statusText, errorState, partial, "Não entendi. Toque no microfone e fale de novo.")
            } else {
                errorState.value = null
                (finalState.value as (String) -> Unit).invoke(text)
            }
        },
        onFailure = { failure -> reportMessage(listening, busy, lastError, statusText, errorState, partial, failure.message) },
    )
    if (preferLocal && engine.isAvailable()) engine.startListening(callbacks) else engine.start(callbacks)
}

/**
 * The shell's voice input: the session's states, its engine (VoiceSttState over the device's
 * recognizer and the server's transcription) and the microphone permission's request. Its
 * launch is ToggleListenAction (a tap on the microphone), its cancel drops the session; a final
 * text goes to [onCommand].
 */
@Composable
fun rememberVoiceInput(scope: CoroutineScope, preferLocal: Boolean, onCommand: (String) -> Unit): VoiceInputState {
    val context = LocalContext.current
    val listening = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val statusText = remember { mutableStateOf<String?>(null) }
    val lastError = remember { mutableStateOf<String?>(null) }
    val errorState = remember { mutableStateOf<String?>(null) }
    val partial = remember { mutableStateOf("") }
    val command = rememberUpdatedState(onCommand)
    val engine = remember {
        val handler = Handler(Looper.getMainLooper())
        VoiceSttState(SpeechController(context, handler), VoiceRecorder(context, handler, scope))
    }
    DisposableEffect(engine) { onDispose { engine.cancel() } }
    val permission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
        PermissionResultAction(preferLocal, engine, errorState, lastError, busy, statusText, listening, partial, command),
    )
    val toggle = ToggleListenAction(engine, context, permission, listening, busy, statusText, lastError, preferLocal, errorState, partial, command)
    return VoiceInputState(listening.value, partial.value, lastError.value, statusText.value, toggle) {
        engine.cancel()
        resetVoiceState(listening, busy, lastError, statusText)
    }
}
