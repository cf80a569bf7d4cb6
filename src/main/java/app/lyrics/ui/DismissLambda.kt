/*
 * Jumps the queue to the captured index, then passes false to setFlagValue for the captured
 * dismiss state, in that order.
 */
package app.lyrics.ui

import app.player.PlaybackController
import androidx.compose.runtime.MutableState

internal class DismissLambda(
    private val queueController: PlaybackController,
    private val index: Int,
    private val dismissState: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        queueController.skipToIndex(index)
        setFlagValue(dismissState, false)
    }
}
