package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The ids of the user's favourite tracks and followed artists. */
@Serializable
data class FavoritesPresence(
    @SerialName("track_ids") val trackIds: List<String> = emptyList(),
    @SerialName("artist_ids") val artistIds: List<String> = emptyList(),
) {
    val favoritesAsSet: Set<String> get() = trackIds.toSet()

    fun favoriteArtistsAsSet(): Set<String> = artistIds.toSet()
}
