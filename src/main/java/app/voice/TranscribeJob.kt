/*
 * Uploads a finished recording for server transcription and reports a transcript or a failure
 * through the given callbacks. It reads session credentials, sends the audio as a multipart
 * request on the IO dispatcher, and turns an empty transcript or any thrown error into a
 * user-facing failure. Cleanup in the finally block runs on every path, including the early
 * credential exit and cancellation.
 */
package app.voice

import android.util.Log
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.HttpException
import site.selmetec.music.AstraApplication
import app.voice.VoiceSttFailure as RecognizerFailure
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext

internal suspend fun VoiceRecorder.runTranscription(
  callbacks: VoiceSttCallbacks,
  wav: File,
) {
  var failureCode: Int? = null
  try {
    val app = context.applicationContext as AstraApplication
    val creds = app.container.sessionRepository.credentials()
    val token = creds.first
    val session = creds.second
    // Missing or blank credentials fail as 401 without any network call; the finally block still
    // runs cleanup.
    if (token.isNullOrBlank() || session.isNullOrBlank()) {
      callbacks.onFailure(RecognizerFailure("Sessão inválida para reconhecimento de voz.", 401))
      return
    }

    val part =
      MultipartBody.Part.createFormData(
        name = "audio",
        filename = "voice.m4a",
        body = wav.asRequestBody("audio/mp4".toMediaType()),
      )
    // The network call runs on Dispatchers.IO so the caller's dispatcher is not blocked while
    // waiting.
    val response =
      withContext(Dispatchers.IO) {
        transcribeRequest(app, part, token, session)
      }
    val text = response.text.trim()

    // A whitespace-only transcript counts as unrecognized speech, not as an empty result.
    if (text.isEmpty()) {
      callbacks.onFailure(
        RecognizerFailure("Não entendi. Toque no microfone e fale de novo."),
      )
    } else {
      callbacks.onFinal(text)
    }
  } catch (e: CancellationException) {
    throw e
  } catch (e: Throwable) {
    // Only HTTP errors carry a status; network errors leave it null, which voiceErrorMessage reads
    // as no connection for IOExceptions.
    failureCode = (e as? HttpException)?.code()
    val api = parseApiError(e)
    Log.w(
      "AstraVoice",
      "engine=server_stt error_code=${failureCode ?: -1} api=${api.code} elapsed_ms=${elapsedMs()}",
      e,
    )
    callbacks.onFailure(
      RecognizerFailure(voiceErrorMessage(e, failureCode, api), failureCode),
    )
  } finally {
    cleanup()
  }
}
