package app.voice

import ao.bb_2
import ao.cz_2
import be.reportMessage
import be.startVoiceSession
import p0.c_2

class PermissionResultAction(
    private val preferLocal: Boolean,
    private val engine: SpeechEngine,
    private val errorState: bb_2<String?>,
    private val lastError: bb_2<String?>,
    private val busy: bb_2<Boolean>,
    private val statusText: bb_2<String?>,
    private val listening: bb_2<Boolean>,
    private val partialState: cz_2,
    private val finalState: cz_2,
) : c_2 {
    /**
     * The result arrives as Any?; a null or non-Boolean value makes this cast throw.
     */
    override fun invoke(granted: Any?) {
        if ((granted as Boolean)) {
            startVoiceSession(
                preferLocal, engine, errorState, lastError, busy, statusText, listening,
                partialState as bb_2<*>, finalState as bb_2<*>,
            )
        } else {
            // On denial a message is reported instead of starting; the engine is not called here.
            reportMessage(
                listening,
                busy,
                lastError,
                statusText,
                errorState,
                partialState as bb_2<*>,
                "Permissão de microfone necessária para comandos de voz.",
            )
        }
    }
}
