package site.selmetec.music.data.model

import kotlinx.serialization.Serializable

/**
 * A single lyric line; [time] is 0 for untimed lines.
 */
@Serializable
data class LyricsLine(
    val time: Double = 0.0,
    val text: String = ""
) {
    /**
     * Truncates with no unit scaling: time 12.7 gives 12.
     */
    fun timeMs(): Long = time.toLong()
}
