/*
 * Resolves the API from the app container and posts the audio part with token and session as
 * plain-text multipart fields, returning the parsed transcription response.
 */
package app.voice

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import site.selmetec.music.AstraApplication
import site.selmetec.music.data.api.VoiceTranscriptionResponse

internal suspend fun transcribeRequest(
  app: AstraApplication,
  part: MultipartBody.Part,
  token: String,
  session: String,
): VoiceTranscriptionResponse {
  val api = app.container.resolveApi()
  val ct = "text/plain".toMediaType()
  return api.transcribeVoice(
    part,
    token.toRequestBody(ct),
    session.toRequestBody(ct),
  )
}
