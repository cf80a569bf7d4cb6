/*
 * Runs on the controller's handler in one of two roles chosen by mode: the delayed start that
 * SpeechController.startListening posts, or a watchdog that the start role schedules. Both roles
 * act only while the controller is listening and its generation still equals the one captured when
 * the task was made. Any later cancel or new session therefore turns pending tasks into no-ops.
 * The start role creates the recognizer, attaches a SpeechListener and starts it with the
 * controller's intent, and sends every failure through reportError.
 */
package app.voice

import android.speech.SpeechRecognizer

// Mode 0 opens the recognizer and starts listening; any other mode reports a timeout.
class ListenTimeoutTask(
    val controller: SpeechController,
    val generation: Int,
    val callbacks: VoiceSttCallbacks,
    val mode: Int
) : Runnable {
    override fun run() {
        if (mode == 0) {
            if (controller.listening && generation == controller.generation) {
                // The recognizer is stored on the controller only when creation succeeds, so
                // cancel can destroy it later.
                val recognizer = try {
                    SpeechRecognizer.createSpeechRecognizer(
                        controller.context
                    ).also { controller.recognizer = it }
                } catch (e: Throwable) {
                    controller.reportError(
                        callbacks,
                        VoiceSttFailure("Não foi possível abrir o microfone.", null, true)
                    )
                    return
                }
                recognizer.setRecognitionListener(
                    SpeechListener(controller, generation, callbacks, recognizer)
                )
                if (runCatching { recognizer.startListening(controller.buildIntent()) }.exceptionOrNull() != null) {
                    controller.reportError(
                        callbacks,
                        VoiceSttFailure("Não foi possível iniciar o microfone.", null, true)
                    )
                }
                // This is posted even after a start failure, but reportError's cancel has already
                // bumped the generation, so the watchdog will do nothing. Keeping it in
                // pendingRestart lets cancel remove it.
                val next = ListenTimeoutTask(controller, generation, callbacks, 1)
                controller.pendingRestart = next
                // If no cancel or new session comes within 8 s, the watchdog reports a timeout,
                // which also cancels the session.
                controller.handler.postDelayed(next, 8000L)
            }
        } else if (controller.listening && generation == controller.generation) {
            controller.reportError(
                callbacks,
                VoiceSttFailure("Reconhecimento local demorou demais.", null, true)
            )
        }
    }
}
