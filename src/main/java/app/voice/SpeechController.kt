/*
 * Drives Android's SpeechRecognizer through posted handler tasks and keeps the session state those
 * tasks read and write. startListening resets the state and posts a delayed ListenTimeoutTask that
 * creates the recognizer. cancel stops everything and bumps generation, which invalidates pending
 * work. reportError logs, cancels and then notifies the caller. The recognizer, listening flag,
 * generation and pending-task fields are shared between these methods and the tasks.
 */
package app.voice

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.speech.SpeechRecognizer
import android.util.Log

class SpeechController(
    val context: Context, val handler: Handler
) : SpeechEngine {
    var recognizer: SpeechRecognizer? = null
    var listening = false
    var startTime = 0L
    var partialCount = 0
    /**
     * This is the session token: cancel and startListening each increment it, and tasks compare
     * their captured copy against it. Example: at 4, startListening's cancel makes it 5 and its
     * own increment makes it 6. The task captures 6, a later cancel makes it 7, and that task then
     * does nothing.
     */
    var generation = 0
    var pendingStart: ListenTimeoutTask? = null
    var pendingRestart: ListenTimeoutTask? = null
    override fun isAvailable(): Boolean {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return SpeechRecognizer.isRecognitionAvailable(context)
    }

    override fun startListening(callbacks: VoiceSttCallbacks) {
        cancel()
        listening = true
        partialCount = 0
        startTime = SystemClock.elapsedRealtime()
        generation++
        pendingStart?.let { handler.removeCallbacks(it) }
        pendingRestart?.let { handler.removeCallbacks(it) }
        ListenTimeoutTask(this, generation, callbacks, 0).also {
            pendingStart = it
            // Opening the recognizer is deferred by 320 ms, so a cancel within that window removes
            // the task before any recognizer exists.
            handler.postDelayed(it, 320L)
        }
    }

    /**
     * Asks the recognizer to finish capturing. listening and generation stay unchanged, so the
     * session's tasks remain live.
     */
    override fun stopListening() {
        if (!listening) return
        runCatching { recognizer?.stopListening() }
    }

    /**
     * Works with no active session, since null pending tasks and a null recognizer are skipped.
     * cancel and destroy are wrapped separately so a throw from one does not skip the other.
     */
    override fun cancel() {
        listening = false
        generation++
        pendingStart?.let { handler.removeCallbacks(it) }
        pendingStart = null
        pendingRestart?.let { handler.removeCallbacks(it) }
        pendingRestart = null
        recognizer?.apply {
            runCatching { cancel() }
            runCatching { destroy() }
        }
        recognizer = null
    }

    override fun stopSession() = cancel()

    /**
     * The extra keys are the string values of the RecognizerIntent constants: free-form model,
     * Brazilian Portuguese, partial results and up to five alternatives.
     */
    fun buildIntent(): Intent = Intent("android.speech.action.RECOGNIZE_SPEECH")
        .apply {
            putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form")
            putExtra("android.speech.extra.LANGUAGE", "pt-BR")
            putExtra("android.speech.extra.LANGUAGE_PREFERENCE", "pt-BR")
            putExtra("android.speech.extra.PARTIAL_RESULTS", true)
            putExtra("android.speech.extra.MAX_RESULTS", 5)
            putExtra("calling_package", context.packageName)
        }

    /**
     * Cancels before invoking onFailure, so the callback sees listening false and a new
     * generation. It can then start a fresh session without old tasks firing.
     */
    fun reportError(callbacks: VoiceSttCallbacks, failure: VoiceSttFailure) {
        val elapsed = SystemClock.elapsedRealtime() - startTime
        Log.w(
            "AstraVoice",
            "engine=speech_recognizer error_code=${failure.code ?: -1} definitive=${failure.definitive} elapsed_ms=$elapsed"
        )
        cancel()
        callbacks.onFailure.invoke(failure)
    }
}
