/*
 * Holds the decoded reply of a Spotify playlist import: a success flag, optional error and message
 * text, the playlist, and per-track counts.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding still works when the reply leaves fields out; for
 * example, a missing "ok" reads as false and a missing "playlist_id" reads as 0.
 */
@Serializable
data class SpotifyImportResponse(
    val ok: Boolean = false,
    val error: String? = null,
    val message: String? = null,
    val playlist: PlaylistDto? = null,
    @SerialName("playlist_id") val playlistId: Int = 0,
    val name: String = "",
    val cover: String = "",
    val matched: Int = 0,
    val skipped: Int = 0,
    @SerialName("not_found") val notFound: Int = 0,
    @SerialName("add_failed") val addFailed: Int = 0,
    val analyzed: Int = 0,
    val total: Int = 0,
    val truncated: Boolean = false,
)
