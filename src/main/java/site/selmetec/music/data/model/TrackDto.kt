/*
 * Describes one music track as decoded by kotlinx.serialization, mapping snake_case JSON keys to
 * camelCase properties, with defaults so that absent keys yield empty strings, zero duration or
 * hasAudio true.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both trackId and id default to empty, so resolvedId returns an empty string when a payload
 * carries neither key.
 */
@Serializable
data class TrackDto(
    @SerialName("track_id") val trackId: String = "",
    val id: String = "",
    val title: String = "",
    val artist: String = "",
    @SerialName("artist_id") val artistId: String = "",
    @SerialName("album_id") val albumId: String = "",
    val cover: String = "",
    @SerialName("cover_id") val coverId: String = "",
    val duration: Int = 0,
    @SerialName("stream_url") val streamUrl: String = "",
    @SerialName("has_audio") val hasAudio: Boolean = true,
) {
    /** Uses [trackId], or [id] when [trackId] is blank. */
    fun resolvedId(): String = trackId.ifBlank { id }
}
