package app.voice

import p0.a_2
import p0.c_2

/**
 * onFailure receives the VoiceSttFailure passed to SpeechController.reportError, after the session
 * is cancelled.
 */
data class VoiceSttCallbacks(
    val onListening: a_2,
    val onUnderstanding: a_2,
    val onPartial: c_2,
    val onFinal: c_2,
    val onFailure: c_2,
)
