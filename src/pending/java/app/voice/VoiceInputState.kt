package app.voice

import p0.a_2

/**
 * partialText is never null, while lastError and statusHint may be absent.
 */
data class VoiceInputState(
    val listening: Boolean,
    val partialText: String,
    val lastError: String?,
    val statusHint: String?,
    val launch: a_2,
    val cancel: a_2,
)
