/*
 * Position and duration are fixed at construction, so the handler must be rebuilt as playback
 * moves; it returns true only when it requested a seek.
 */
package app.lyrics.ui

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

// On key down, seeks 10 seconds back or forward, kept within the track
class SeekKeyHandler(private val durationMs: Long, private val onSeek: (Long) -> Unit, private val positionMs: Long) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent) = (event.type == KeyEventType.KeyDown).takeIf { it }?.let {
        // Non-positive duration consumes nothing.
        if (durationMs > 0) when (event.key) {
            Key.DirectionLeft, Key.MediaRewind -> true.also { onSeek((positionMs - 10_000L).coerceAtLeast(0L)) }
            // Example: at 175,000 ms of 180,000, fast-forward seeks to 180,000.
            Key.DirectionRight, Key.MediaFastForward -> true.also { onSeek((positionMs + 10_000L).coerceAtMost(durationMs)) }
            else -> false
        } else false
    } ?: false
}
