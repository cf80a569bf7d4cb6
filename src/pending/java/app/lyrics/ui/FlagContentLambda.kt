package app.lyrics.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Re-runs QueueBars with the captured flag when its scope recomposes.
internal class FlagContentLambda(
    private val isPlaying: Boolean,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * The force argument is unused; bit 0 of changed makes QueueBars run again.
     */
    override operator fun invoke(composer: Composer, force: Int) {
        QueueBars(
            isPlaying, composer, updateChangedFlags(changed or 1)
        )
    }
}
