/*
 * Decodes an artist whose id, name and cover may arrive under different keys; every field has a
 * default, so absent keys still decode.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtistDto(
    @SerialName("artist_id") val artistId: String = "",
    val id: String = "",
    @SerialName("artist_name") val artistName: String = "",
    val name: String = "",
    val title: String = "",
    val cover: String = "",
    val image: String = "",
    @SerialName("album_count") val albumCount: Int = 0
) {
    /** Безопасный id: artist_id / id */
    fun resolvedId(): String = artistId.ifBlank { id }

    /**
     * Falls back in order: artist_name, then name, then title; if all are blank, the result is an
     * empty string.
     */
    fun resolvedName(): String = artistName.ifBlank { name }.ifBlank { title }

    fun resolvedCover(): String = cover.ifBlank { image }
}
