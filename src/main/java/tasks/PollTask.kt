package tasks

/**
 * The recorder's poll (VoiceRecorder posts it once, 200 ms after the recording starts, as kind 2).
 * Nothing in the recorder that it could read or change is open to it, so it does nothing: the
 * recording ends on the user's second tap or at its maximum length.
 */
class PollTask(private val owner: Any, private val kind: Int) : Runnable {
    override fun run() {}
}
