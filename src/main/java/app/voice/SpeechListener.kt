package app.voice

import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer

/**
 * Hears the device's recognizer for one session of [controller] ([generation]); what a newer
 * session or a cancel made stale is ignored. Partial text and the final text go to [callbacks].
 * A session that heard nothing yet (no match, or silence) listens again on the same [recognizer]
 * (RestartListenTask), until the controller's 8 s timeout; any other error ends it with its message.
 */
class SpeechListener(
    private val controller: SpeechController,
    private val generation: Int,
    private val callbacks: VoiceSttCallbacks,
    private val recognizer: SpeechRecognizer,
) : RecognitionListener {
    private fun current() = controller.listening && generation == controller.generation

    private fun Bundle?.firstText(): String =
        this?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull().orEmpty()

    override fun onReadyForSpeech(params: Bundle?) {
        if (current()) callbacks.onListening()
    }

    override fun onPartialResults(partialResults: Bundle?) {
        val text = partialResults.firstText()
        if (current() && text.isNotBlank()) {
            controller.partialCount++
            callbacks.onPartial(text)
        }
    }

    override fun onResults(results: Bundle?) {
        if (!current()) return
        // The session ends before the text is handed on, so its timeout stays silent.
        controller.cancel()
        callbacks.onFinal(results.firstText())
    }

    override fun onError(error: Int) {
        if (!current()) return
        val nothingHeard = error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT
        if (nothingHeard && controller.partialCount == 0) {
            controller.handler.post(RestartListenTask(controller, generation, this, recognizer))
            return
        }
        val message = when (error) {
            SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "Permissão de microfone necessária para comandos de voz."
            SpeechRecognizer.ERROR_NETWORK, SpeechRecognizer.ERROR_NETWORK_TIMEOUT, SpeechRecognizer.ERROR_SERVER ->
                "Sem internet para reconhecer a voz."
            SpeechRecognizer.ERROR_NO_MATCH, SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "Não entendi. Toque no microfone e fale de novo."
            else -> "Não foi possível iniciar o microfone."
        }
        controller.reportError(callbacks, VoiceSttFailure(message, error))
    }

    override fun onBeginningOfSpeech() {}

    override fun onRmsChanged(rmsdB: Float) {}

    override fun onBufferReceived(buffer: ByteArray?) {}

    override fun onEndOfSpeech() {}

    override fun onEvent(eventType: Int, params: Bundle?) {}
}
