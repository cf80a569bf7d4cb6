/*
 * Holds the decoded JSON reply to a playlist URL analysis. It carries a success flag, optional
 * error details, playlist identity and cover, match counts and previews of the matched tracks.
 * Every property has a default, so a reply that leaves a key out still decodes.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps the snake_case keys to these properties. The error and hint fields default to
 * null, while the strings default to empty and the counts to zero.
 */
@Serializable
data class PlaylistUrlAnalyzeResponse(
    val ok: Boolean = false,
    val error: String? = null,
    val code: String? = null,
    val message: String? = null,
    @SerialName("analysis_id") val analysisId: String = "",
    @SerialName("playlist_name") val playlistName: String = "",
    val cover: String = "",
    @SerialName("cover_url") val coverUrl: String = "",
    @SerialName("source_completeness") val sourceCompleteness: String = "",
    @SerialName("source_tracks_extracted") val sourceTracksExtracted: Int = 0,
    @SerialName("astra_matched") val astraMatched: Int = 0,
    @SerialName("astra_ambiguous") val astraAmbiguous: Int = 0,
    @SerialName("astra_not_found") val astraNotFound: Int = 0,
    val matched: Int = 0,
    @SerialName("not_found") val notFound: Int = 0,
    val total: Int = 0,
    @SerialName("requires_partial_confirmation") val requiresPartialConfirmation: Boolean = false,
    @SerialName("confirm_hint") val confirmHint: String? = null,
    @SerialName("matched_tracks") val matchedTracks: List<PlaylistMatchedTrackPreview> = emptyList(),
) {
    // Prefers coverUrl and falls back to cover when coverUrl is blank.
    fun resolvedCover(): String = if (coverUrl.isBlank()) cover else coverUrl
}
