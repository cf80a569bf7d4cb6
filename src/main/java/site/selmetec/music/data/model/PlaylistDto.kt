/*
 * Parses playlist JSON whose id, name and owner may arrive under alternative keys, with every
 * field defaulted so absent keys still decode; the resolver methods pick the first non-blank
 * variant.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ── Playlists ─────────────────────────────────────────────────────────────────

@Serializable
data class PlaylistDto(
    @SerialName("playlist_id") val playlistId: String = "",
    val id: String = "",
    @SerialName("playlist_name") val playlistName: String = "",
    val name: String = "",
    val title: String = "",
    val description: String = "",
    @SerialName("song_count") val songCount: Int = 0,
    val cover: String = "",
    @SerialName("is_system") val isSystem: Boolean = false,
    val owned: Boolean = true,
    @SerialName("is_public") val isPublic: Boolean = false,
    @SerialName("share_token") val shareToken: String = "",
    @SerialName("share_url") val shareUrl: String = "",
    @SerialName("owner_name") val ownerName: String = "",
    @SerialName("owner_username") val ownerUsername: String = "",
) {
    /**
     * Prefers playlist_id: with playlist_id "" and id "p9", returns "p9".
     */
    fun resolvedId(): String = playlistId.ifBlank { id }
    /**
     * Tries playlist_name, then name, then title; if all are blank, returns "".
     */
    fun resolvedName(): String = playlistName.ifBlank { name }.ifBlank { title }
    fun resolvedShareUrl(): String = shareUrl
        .ifBlank {
            // With no share_url, builds one from a non-blank share_token; with neither, returns
            // "".
            shareToken.takeIf { it.isNotBlank() }
                ?.let { "https://playlists.example/share.php?token=$it" }
                .orEmpty()
        }
    /**
     * Ends with a fixed placeholder, so the result is never blank.
     */
    fun resolvedOwnerName(): String = ownerName.ifBlank { ownerUsername }.ifBlank { "alguém" }
}
