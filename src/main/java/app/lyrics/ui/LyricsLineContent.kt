package app.lyrics.ui

import androidx.compose.runtime.Composer
import app.compose.host
import site.selmetec.music.data.model.LyricsLine

// Re-runs LyricLine with the captured arguments when its scope recomposes.
internal class LyricsLineContent(
    private val line: LyricsLine,
    private val isCurrent: Boolean,
    private val isPassed: Boolean,
    private val onLineClick: () -> Unit,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * The force argument and changed are unused: the source-form LyricLine runs in a replace group.
     */
    override fun invoke(composer: Composer, force: Int) {
        composer.host(0) { LyricLine(line, isCurrent, isPassed, onLineClick) }
    }
}
