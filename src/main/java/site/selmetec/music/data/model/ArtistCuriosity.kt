/*
 * Serializable record pairing an artist and its Deezer artist id with one fact string.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ArtistCuriosity(
    val id: String,
    val artist: String,
    val deezerArtistId: String,
    val fact: String
)
