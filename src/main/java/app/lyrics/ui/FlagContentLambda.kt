package app.lyrics.ui

import androidx.compose.runtime.Composer
import app.compose.host

// Re-runs QueueBars with the captured flag when its scope recomposes.
internal class FlagContentLambda(
    private val isPlaying: Boolean,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * The force argument and changed are unused: the source-form QueueBars runs in a replace group.
     */
    override operator fun invoke(composer: Composer, force: Int) {
        composer.host(0) { QueueBars(isPlaying) }
    }
}
