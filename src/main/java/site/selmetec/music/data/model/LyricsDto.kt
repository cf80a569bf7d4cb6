package site.selmetec.music.data.model

import kotlinx.serialization.Serializable

/**
 * Lyrics payload with plain text and optional synced [lines].
 */
@Serializable
data class LyricsDto(
    val plain: String = "",
    val plainLyrics: String = "",
    val synced: Boolean = false,
    val lines: List<LyricsLine> = emptyList(),
    val source: String = ""
) {
    /**
     * plainLyrics wins unless blank; then plain is used.
     */
    fun text(): String = if (plainLyrics.isNotBlank()) plainLyrics else plain

    /** Synced lines with blanks removed, or split plain lyrics as zero-time fallback. */
    fun displayLines(): List<LyricsLine> {
        // A synced flag with no lines falls back to splitting the text.
        if (synced && lines.isNotEmpty()) {
            return lines.filter { it.text.isNotBlank() }
        }
        return text().lineSequence()
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .map { LyricsLine(time = 0.0, text = it) }
            .toList()
    }

    /**
     * Counts non-blank lines even when synced is false.
     */
    fun hasContent(): Boolean = text().isNotBlank() || lines.any { it.text.isNotBlank() }
}
