/*
 * The event hooks for one session. reportError invokes onFailure after cancelling.
 */
package app.voice

data class VoiceSttCallbacks(
    val onListening: () -> Unit,
    val onUnderstanding: () -> Unit,
    val onPartial: (String) -> Unit,
    val onFinal: (String) -> Unit,
    val onFailure: (VoiceSttFailure) -> Unit,
)
