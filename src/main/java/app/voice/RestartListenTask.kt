/*
 * Restarts listening on an existing recognizer, but only while the captured generation is still
 * current. A failure to start is swallowed.
 */
package app.voice

import android.speech.SpeechRecognizer

class RestartListenTask(
    val controller: SpeechController,
    val generation: Int,
    val listener: SpeechListener,
    val engine: SpeechRecognizer
) : Runnable {
    override fun run() {
        if (controller.listening && generation == controller.generation) {
            runCatching { engine.startListening(controller.buildIntent()) }
        }
    }
}
