/*
 * Records a short mono AAC clip from the microphone, then hands it to server transcription,
 * reporting progress and results through VoiceSttCallbacks. start() pauses playing music, creates
 * a temp file and a MediaRecorder, and schedules a max-duration stop and a poll task on the
 * handler. stopWhenReady() or the deadline leads to stopRecording(), which checks the file size
 * and launches runTranscription in the scope. The flags, recorder, output file and paused-playback
 * state are shared by these paths, so cancel() resets them all, and each failure path releases the
 * recorder, deletes the file and resumes playback.
 */
package app.voice

import tasks.PollTask
import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import device.hasMicrophone
import device.isEmulator
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import site.selmetec.music.AstraApplication
import app.voice.VoiceSttFailure as RecognizerFailure

internal class VoiceRecorder(
  internal val context: Context,
  private val handler: Handler,
  private val scope: CoroutineScope,
) : SpeechEngine {
  private var recorder: MediaRecorder? = null
  private var outputFile: File? = null
  private var recording = false
  private var finished = false
  private var callbacks: VoiceSttCallbacks? = null
  /**
   * startTime marks the call to start() and drives elapsedMs; startedAt marks when recording
   * actually began.
   */
  private var startTime = 0L
  private var startedAt = 0L
  /**
   * True from stopRecording until transcription ends or fails, so stopWhenReady ignores repeated
   * requests meanwhile.
   */
  private var stopping = false
  /**
   * Remembers whether start() paused the player, so restorePlayback resumes only music it paused
   * itself.
   */
  private var playbackPaused = false
  private var transcriptionJob: Job? = null

  /**
   * First posted POLL_INTERVAL_MS after recording starts; removed on stop and on cancel.
   */
  private val pollTask = PollTask(this, 2)
  /**
   * maxDurationTask backs up the recorder's own max-duration event; minDurationTask delays a stop
   * request until MIN_RECORD_MS have passed.
   */
  private val maxDurationTask = StopTask(this, 0)
  private val minDurationTask = StopTask(this, 1)

  override fun start(callbacks: VoiceSttCallbacks) {
    // Tears down any previous session first, so an old recorder, file or transcription cannot leak
    // into this one.
    cancel()
    this.callbacks = callbacks
    startTime = SystemClock.elapsedRealtime()

    try {
      val app = context.applicationContext as AstraApplication
      val player = app.container.player
      // Pauses music only if it is playing and records that, so restorePlayback resumes it later.
      playbackPaused = player.isPlayingState.value
      if (playbackPaused) player.togglePlayPause()

      // Temp file in the cache dir; deleted on every failure path and by cleanup after
      // transcription.
      val out = File.createTempFile("voice-", ".m4a", context.cacheDir)
      outputFile = out

      @Suppress("DEPRECATION")
      val mr =
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
          MediaRecorder(context)
        } else {
          MediaRecorder()
        }
      recorder = mr

      // Devices without a reported microphone try VOICE_RECOGNITION first; the catch below falls
      // back to MIC.
      val audioSourceChosen =
        if (isEmulator() || hasMicrophone(context)) {
          MediaRecorder.AudioSource.MIC
        } else {
          MediaRecorder.AudioSource.VOICE_RECOGNITION
        }
      try {
        mr.setAudioSource(audioSourceChosen)
      } catch (first: Throwable) {
        try {
          mr.reset()
        } catch (ignored: Throwable) {}
        try {
          mr.release()
        } catch (ignored: Throwable) {}

        @Suppress("DEPRECATION")
        val retry =
          if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            MediaRecorder(context)
          } else {
            MediaRecorder()
          }
        recorder = retry
        retry.setAudioSource(MediaRecorder.AudioSource.MIC)
        configureAndStart(retry, out, callbacks)
        return
      }
      configureAndStart(mr, out, callbacks)
    } catch (e: Throwable) {
      val elapsed = elapsedMs()
      Log.w("AstraVoice", "engine=server_stt microphone_start_failed elapsed_ms=$elapsed", e)
      releaseRecorder()
      deleteOutputFile()
      restorePlayback()
      callbacks.onFailure(
        RecognizerFailure("Microfone indisponível ou ocupado. Verifique a permissão e tente novamente."),
      )
    }
  }

  override fun stopWhenReady() {
    // Ignored before recording starts and once a stop is already underway.
    if (!recording || stopping) return
    val elapsed = elapsedMs()
    // Example: a release 250 ms after start() schedules the stop about 350 ms later; elapsed
    // counts from start(), not from when recording began.
    if (elapsed < MIN_RECORD_MS) {
      handler.postDelayed(minDurationTask, MIN_RECORD_MS - elapsedMs())
      return
    }
    stopRecording()
  }

  override fun abort() {
    cancel()
  }

  /**
   * Tears down without notifying callbacks: pending tasks are removed, the transcription coroutine
   * is cancelled, and recorder, temp file and paused playback are undone; each step tolerates idle
   * state.
   */
  override fun cancel() {
    recording = false
    stopping = false
    handler.removeCallbacks(maxDurationTask)
    handler.removeCallbacks(minDurationTask)
    handler.removeCallbacks(pollTask)
    transcriptionJob?.cancel()
    transcriptionJob = null
    try {
      // stop() can throw if the recorder never started; ignored because the file is discarded
      // anyway.
      recorder?.stop()
    } catch (ignored: Throwable) {}
    releaseRecorder()
    deleteOutputFile()
    restorePlayback()
    callbacks = null
  }

  override fun isReady(): Boolean = true

  private fun configureAndStart(
    mr: MediaRecorder,
    out: File,
    callbacks: VoiceSttCallbacks,
  ) {
    // MediaRecorder needs this order: output format before encoder settings, output file and
    // listener before prepare(), and prepare() before start().
    mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
    mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
    mr.setAudioChannels(1)
    // 48 kbps is about 6 KB of audio data per second, so an 8-second clip is roughly 48 KB plus
    // container overhead.
    mr.setAudioEncodingBitRate(48000)
    mr.setAudioSamplingRate(16000)
    // Emulators are capped at 6 s and devices at 8 s.
    val maxDurationMs =
      when {
        isEmulator() -> EMULATOR_MAX_DURATION_MS
        hasMicrophone(context) -> DEVICE_MAX_DURATION_MS
        else -> DEVICE_MAX_DURATION_MS
      }
    mr.setMaxDuration(maxDurationMs)
    mr.setOutputFile(out.absolutePath)
    mr.setOnInfoListener(MaxDurationListener(this))
    mr.prepare()
    mr.start()

    // State is set only after start() succeeds, so a throw above leaves recording false for the
    // caller's catch.
    recording = true
    finished = false
    startedAt = SystemClock.elapsedRealtime()
    callbacks.onListening()
    // Handler deadline matches setMaxDuration, so the stop happens even without the info event;
    // the recording check in stopRecording makes a second trigger a no-op.
    handler.postDelayed(maxDurationTask, maxDurationMs.toLong())
    handler.postDelayed(pollTask, POLL_INTERVAL_MS)
  }

  internal fun stopRecording() {
    // Guards against double stops from the deadline, the info listener and stopWhenReady.
    if (!recording) return
    recording = false
    stopping = true
    // Tasks are removed before stopping so the deadline cannot fire in the middle of the stop.
    handler.removeCallbacks(maxDurationTask)
    handler.removeCallbacks(pollTask)

    // MediaRecorder.stop() throws RuntimeException when no valid audio was captured, such as a
    // stop right after start; that is reported as too little audio.
    try {
      recorder?.stop()
    } catch (ignored: RuntimeException) {
      releaseRecorder()
      deleteOutputFile()
      stopping = false
      restorePlayback()
      callbacks?.onFailure(RecognizerFailure("Não foi possível gravar áudio suficiente."))
      return
    }
    releaseRecorder()

    val file = outputFile
    val cb = callbacks
    // Without a file or callbacks there is nothing to transcribe or report, so only state is
    // restored.
    if (file == null || cb == null) {
      stopping = false
      restorePlayback()
      return
    }

    val size = if (file.exists()) file.length() else 0L
    // Files under 600 bytes are treated as nothing heard, with an emulator-specific hint.
    if (size < MIN_WAV_BYTES) {
      deleteOutputFile()
      stopping = false
      restorePlayback()
      cb.onFailure(
        RecognizerFailure(
          if (isEmulator()) {
            "Não ouvi. No emulador: Extended Controls → Microphone (ative e use o mic do PC)."
          } else {
            "Não ouvi. Fale um pouco mais perto do microfone."
          },
        ),
      )
      return
    }

    // The file is kept here; runTranscription's cleanup deletes it and resets stopping when the
    // job ends.
    cb.onUnderstanding()
    transcriptionJob =
      scope.launch {
        runTranscription(cb, file)
      }
  }

  /**
   * reset then release, each ignoring errors, so teardown always reaches recorder = null.
   */
  private fun releaseRecorder() {
    try {
      recorder?.reset()
    } catch (ignored: Throwable) {
    }
    try {
      recorder?.release()
    } catch (ignored: Throwable) {
    }
    recorder = null
  }

  private fun deleteOutputFile() {
    outputFile?.let {
      try {
        it.delete()
      } catch (ignored: Throwable) {
      }
    }
    // Clearing the reference makes a second call a no-op.
    outputFile = null
  }

  /**
   * Called from runTranscription's finally; recording was already cleared by stopRecording.
   */
  internal fun cleanup() {
    stopping = false
    restorePlayback()
    deleteOutputFile()
  }

  /**
   * Milliseconds since start() was called, used for logs and the minimum-length check.
   */
  internal fun elapsedMs(): Long = SystemClock.elapsedRealtime() - startTime

  // Reads the server's {"error": {"code", "message"}} body; blank fields become null.
  internal fun parseApiError(e: Throwable): ApiErr {
    // Non-HTTP errors have no body, so both fields are null.
    val http = e as? HttpException ?: return ApiErr(null, null)
    // Any read or JSON parse error falls back to an empty ApiErr rather than replacing the
    // original failure.
    return runCatching {
      val raw = http.response()?.errorBody()?.string() ?: ""
      if (raw.isBlank()) {
        ApiErr(null, null)
      } else {
        val error = JSONObject(raw).optJSONObject("error")
        if (error == null) {
          ApiErr(null, null)
        } else {
          val code = error.optString("code")
          val codeOrNull = if (code.isBlank()) null else code
          val message = error.optString("message")
          val messageOrNull = if (message.isBlank()) null else message
          ApiErr(codeOrNull, messageOrNull)
        }
      }
    }.getOrDefault(ApiErr(null, null))
  }

  // Maps a transcription failure to the message shown to the user.
  internal fun voiceErrorMessage(e: Throwable, code: Int?, api: ApiErr): String {
    val message = api.message
    return when {
      // Checked in order, first match wins; an IOException without an HTTP status means the
      // request got no response.
      e is UnknownHostException || e is SocketTimeoutException || (e is IOException && code == null) ->
        "Sem internet para reconhecer a voz."
      code == 401 || code == 403 -> "Sessão inválida para reconhecimento de voz."
      code == 404 -> "Servidor de voz ainda não está atualizado. Faça o deploy do endpoint."
      code == 413 -> "Áudio muito longo. Fale de forma mais curta."
      code == 415 -> "Formato de áudio não suportado neste aparelho."
      // Body codes match regardless of status, so a 400 with api.code no_speech also lands here.
      code == 422 || api.code == "no_speech" -> "Não entendi. Toque no microfone e fale de novo."
      // Rate-limit and 5xx branches prefer the server's own message when it sent one.
      code == 429 || api.code == "provider_rate_limited" ->
        message ?: "Muitas tentativas de voz. Aguarde um pouco."
      // Example: 503 with stt_not_configured hits this branch; a 503 with an unlisted code falls
      // through to the generic unavailable case.
      code == 503 && api.code == "stt_not_configured" ->
        "Voz pelo servidor não configurada. Peça ao admin para definir a chave OpenAI."
      code == 503 && (api.code == "stt_disabled" || api.code == "stt_key_invalid") ->
        message ?: "Chave OpenAI inválida ou voz desligada no painel."
      code == 502 || code == 504 || code == 503 ->
        message ?: "Serviço de voz indisponível no momento. Tente de novo."
      code == 500 || api.code == "server_error" ->
        "Servidor de voz com erro interno. Atualize o painel (patch VOICE-STT-FIX)."
      // Unmatched statuses still show a server-provided message before the generic HTTP text.
      message != null -> message
      code != null -> "Falha na voz (HTTP $code). Tente de novo."
      else -> "Não foi possível entender pelo servidor. Tente de novo."
    }
  }

  private fun restorePlayback() {
    // Resumes only if start() paused the player and it is not already playing, so toggling cannot
    // stop music the user restarted.
    if (!playbackPaused) return
    playbackPaused = false
    val app = context.applicationContext as AstraApplication
    val player = app.container.player
    if (!player.isPlayingState.value) {
      player.togglePlayPause()
    }
  }

  private companion object {
    private const val MIN_WAV_BYTES = 600L
    private const val MIN_RECORD_MS = 600L
    private const val POLL_INTERVAL_MS = 200L
    /**
     * Duration caps are Int because setMaxDuration takes an Int; handler delays convert them with
     * toLong().
     */
    private const val EMULATOR_MAX_DURATION_MS = 6_000
    private const val DEVICE_MAX_DURATION_MS = 8_000
  }
}
