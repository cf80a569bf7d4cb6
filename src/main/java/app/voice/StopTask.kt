/*
 * Handler runnable calling stopRecording; distinct instances per mode let each posting be removed
 * separately.
 */
package app.voice

internal class StopTask(
  private val owner: VoiceRecorder,
  private val mode: Int,
) : Runnable {
  override fun run() {
    when (mode) {
      0 -> owner.stopRecording()  // maxDuration deadline
      else -> owner.stopRecording()  // stopWhenReady
    }
  }
}
