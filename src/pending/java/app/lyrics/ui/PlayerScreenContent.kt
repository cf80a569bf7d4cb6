/*
 * Holds a player's playback values and callbacks and, when invoked in composition, passes each one
 * unchanged to PlayerControls under the same name.
 */
package app.lyrics.ui

import app.player.RepeatMode

class PlayerScreenContent(
    private val positionMillis: Long,
    private val durationMillis: Long,
    private val isPlaying: Boolean,
    private val isShuffled: Boolean,
    private val playerState: RepeatMode,
    private val onAction: (Int) -> Unit,
    private val onPlay: () -> Unit,
    private val onPause: () -> Unit,
    private val onSeek: () -> Unit,
    private val onPrevious: () -> Unit,
    private val onNext: () -> Unit
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        // onSeek takes no position here, so no seek target passes through this class. Repeat mode
        // arrives as playerState and actions as bare Ints.
        PlayerControls(
            positionMillis = positionMillis,
            durationMillis = durationMillis,
            isPlaying = isPlaying,
            isShuffled = isShuffled,
            playerState = playerState,
            onAction = onAction,
            onPlay = onPlay,
            onPause = onPause,
            onSeek = onSeek,
            onPrevious = onPrevious,
            onNext = onNext
        )
    }
}
