/*
 * Stops the owning recorder when MediaRecorder reports its maximum duration reached; other info
 * events are ignored.
 */
package app.voice

import android.media.MediaRecorder

internal class MaxDurationListener(private val owner: VoiceRecorder) : MediaRecorder.OnInfoListener {
  override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {
    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
      owner.stopRecording()
    }
  }
}
