package app.voice

/**
 * What turns speech into text: the device's recognizer (SpeechController) or the recording that the
 * server transcribes (VoiceRecorder). Each names its calls its own way (startListening or start,
 * stopListening or stopWhenReady, isAvailable or isReady, cancel, stopSession or abort); the other
 * name of each call does the same.
 */
interface SpeechEngine {
    fun isAvailable(): Boolean = isReady()

    fun isReady(): Boolean = isAvailable()

    /** Starts a session whose outcome reaches [callbacks]. */
    fun startListening(callbacks: VoiceSttCallbacks): Unit = start(callbacks)

    fun start(callbacks: VoiceSttCallbacks): Unit = startListening(callbacks)

    /** Ends the speech and asks for its text. */
    fun stopListening(): Unit = stopWhenReady()

    fun stopWhenReady(): Unit = stopListening()

    /** Drops the session without a result. */
    fun cancel()

    fun stopSession(): Unit = cancel()

    fun abort(): Unit = cancel()
}
