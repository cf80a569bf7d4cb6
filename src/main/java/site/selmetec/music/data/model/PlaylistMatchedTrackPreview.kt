/*
 * Serializable preview of a matched track; every field defaults to empty or zero when absent, and
 * the two cover fields are merged on read.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlaylistMatchedTrackPreview(
    val id: Int = 0,
    val title: String = "",
    val artist: String = "",
    val cover: String = "",
    @SerialName("cover_url") val coverUrl: String = ""
) {
    /**
     * Blank cover falls back to coverUrl, e.g. cover "" and coverUrl "a.jpg" gives "a.jpg".
     */
    fun resolvedCover(): String = if (cover.isNullOrBlank()) coverUrl else cover
}
