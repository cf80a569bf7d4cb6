package app.lyrics.ui

/**
 * Renders LyricsContent with these values; scrollState is typed Any and passed on unchanged.
 */
class LyricsScreenContent(
    private val lyrics: site.selmetec.music.data.model.LyricsDto,
    private val showTranslation: Boolean,
    private val positionMillis: Long,
    private val onSeek: (Long) -> Unit,
    private val scrollState: Any
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        LyricsContent(
            lyrics = lyrics,
            isLoading = showTranslation,
            positionMs = positionMillis,
            onLineClick = { onSeek(it.timeMs()) },
            modifier = scrollState as androidx.compose.ui.Modifier
        )
    }
}
