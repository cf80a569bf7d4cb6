package site.selmetec.music.data.api

import kotlinx.serialization.Serializable

/**
 * Voice transcription result; carries the transcript text only.
 */
@Serializable
data class VoiceTranscriptionResponse(
    val text: String = "",
)
