/*
 * Draws one lyric row by index, deriving its current and passed state from currentIndex and
 * autoScroll.
 */
package app.lyrics.ui

class LyricsLineItem(
    private val lines: List<site.selmetec.music.data.model.LyricsLine>,
    private val currentIndex: Int,
    private val autoScroll: Boolean,
    private val onLineClick: (Long) -> Unit
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(index: Int) {
        val line = lines[index]
        // && binds tighter than ||, so with autoScroll off, row 0 is always current as well. With
        // currentIndex 3 and autoScroll on, only row 3 is current.
        val isCurrent = index == currentIndex || !autoScroll && index == 0
        // Rows before currentIndex count as passed only under autoScroll. Clicks seek to the
        // line's time only while autoScroll is on and otherwise do nothing.
        LyricLine(line = line, isCurrent = isCurrent, isPassed = autoScroll && index < currentIndex, onClick = { if (autoScroll) onLineClick(line.timeMs()) })
    }
}
