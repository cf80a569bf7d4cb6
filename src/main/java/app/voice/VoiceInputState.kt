/*
 * A snapshot of voice input for the UI, with its launch and cancel actions.
 */
package app.voice

data class VoiceInputState(
    val listening: Boolean,
    val partialText: String,
    val lastError: String?,
    val statusHint: String?,
    val launch: () -> Unit,
    val cancel: () -> Unit,
)
