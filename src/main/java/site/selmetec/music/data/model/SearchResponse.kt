package site.selmetec.music.data.model

import kotlinx.serialization.Serializable

/** Search results, and the albums of a decade. */
@Serializable
data class SearchResponse(
    val artists: List<ArtistDto> = emptyList(),
    val albums: List<AlbumDto> = emptyList(),
    val tracks: List<TrackDto> = emptyList(),
)
