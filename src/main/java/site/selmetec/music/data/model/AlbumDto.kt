/*
 * Decodes an album record from JSON that may use any of several alternative keys for the title,
 * artist, cover and id, with every field defaulted so absent keys still decode; the resolver
 * methods then pick the first non-blank alternative.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AlbumDto(
    @SerialName("album_id") val albumId: String = "",
    val id: String = "",
    @SerialName("album_name") val albumName: String = "",
    val title: String = "",
    val name: String = "",
    val artist: String = "",
    @SerialName("artist_name") val artistName: String = "",
    @SerialName("artist_id") val artistId: String = "",
    val cover: String = "",
    @SerialName("cover_url") val coverUrl: String = "",
    val year: Int? = null,
    @SerialName("song_count") val songCount: Int = 0,
) {
    /**
     * Whitespace-only counts as blank, so albumName "" and title " " fall through to name.
     */
    fun resolvedTitle(): String = albumName.ifBlank { title.ifBlank { name } }
    fun resolvedArtist(): String = artist.ifBlank { artistName }
    fun resolvedCover(): String = cover.ifBlank { coverUrl }
    fun resolvedId(): String = albumId.ifBlank { id }
}
