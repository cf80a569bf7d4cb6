/*
 * Uploads the session user's avatar, first as a base64 JSON request and, unless that response is
 * savedOk, again as a multipart form carrying the raw bytes as image/jpeg. Exceptions from either
 * call are swallowed, and the method then chooses which response to return.
 */
package app.cache

import android.util.Base64
import app.cache.MusicRepository
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import site.selmetec.music.data.model.SaveMoodResponse

/**
 * Envio do avatar.
 * Tenta JSON em base64 primeiro; se falhar, usa multipart `avatar`.
 */
internal class AvatarUpload(
    private val repository: MusicRepository,
    private val imageBytes: ByteArray
) {
    
    suspend fun run(): SaveMoodResponse {
        val id = repository.session.requireSession()
        val base64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP)
        val json =
            runCatching {
                repository.apiProvider().uploadAvatarBase64(
                    userId = id.first,
                    token = id.second,
                    photoBase64 = base64
                )
            }.getOrNull()
        if (json != null && json.savedOk()) {
            repository.moodResponse = null
            return json
        }
        // The multipart fallback is reached when the JSON call threw or its response is not
        // savedOk.
        val mediaImage = "image/jpeg".toMediaType()
        val part = MultipartBody.Part.createFormData(
            "avatar",
            "avatar.jpg",
            imageBytes.toRequestBody(mediaImage)
        )
        val multipart =
            runCatching {
                val api = repository.apiProvider()
                val text = "text/plain".toMediaType()
                api.uploadAvatar(
                    userId = id.first,
                    token = id.second,
                    userIdPart = id.first.toRequestBody(text),
                    tokenPart = id.second.toRequestBody(text),
                    avatar = part
                )
            }.getOrNull()
        // moodResponse is cleared after the fallback, whatever its outcome.
        repository.moodResponse = null
        
        // A failed multipart falls back to the JSON response if there is one, else to a local
        // error. For example, a JSON reply that is not savedOk followed by a multipart call that
        // throws returns the JSON reply.
        return when {
            multipart == null ->
                json
                    ?: SaveMoodResponse(
                        ok = false,
                        saved = false,
                        error = "Falha ao enviar a foto. Verifique a conexão."
                    )
            multipart.savedOk() -> multipart
            json != null -> json
            else -> multipart
        }
    }
}
