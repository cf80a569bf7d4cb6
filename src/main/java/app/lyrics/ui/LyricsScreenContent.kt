package app.lyrics.ui

/**
 * Renders LyricsContent with these values; modifier is typed Any and passed on unchanged.
 */
class LyricsScreenContent(
    private val lyrics: site.selmetec.music.data.model.LyricsDto,
    private val isLoading: Boolean,
    private val positionMillis: Long,
    private val onSeek: (Long) -> Unit,
    private val modifier: Any
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        LyricsContent(
            lyrics = lyrics,
            isLoading = isLoading,
            positionMs = positionMillis,
            onLineClick = { onSeek(it.timeMs()) },
            modifier = modifier as androidx.compose.ui.Modifier
        )
    }
}
