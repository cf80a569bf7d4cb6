package app.lyrics.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import site.selmetec.music.data.model.LyricsLine

// Re-runs LyricLine with the captured arguments when its scope recomposes.
internal class LyricsLineContent(
    private val line: LyricsLine,
    private val showTranslation: Boolean,
    private val showRomanization: Boolean,
    private val onLineClick: () -> Unit,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * The force argument is ignored; setting bit 0 of changed makes LyricLine run again instead of
     * skipping with the captured arguments.
     */
    override fun invoke(composer: Composer, force: Int) {
        LyricLine(
            line, showTranslation,
            showRomanization, onLineClick, composer, updateChangedFlags(changed or 1)
        )
    }
}
