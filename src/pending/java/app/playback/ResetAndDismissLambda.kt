/*
 * Hides the voice input sheet by setting its visibility flag to false, then has the voice state
 * run its dismiss handling.
 */
package app.playback

import state.ComposeState
import app.voice.VoiceInputState

internal class ResetAndDismissLambda(
    private val sheetState: VoiceInputState,
    private val visibleState: ComposeState<Boolean>,
    private val kind: Int,
) : () -> Unit {
    override fun `invoke`() {
        visibleState.setValue(false)
        sheetState.onDismiss()
    }
}
