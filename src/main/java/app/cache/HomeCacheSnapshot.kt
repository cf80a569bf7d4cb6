/*
 * Bundles a user name, a greeting, a config and lists of tracks, albums, artists, genres and
 * decades into one serializable record. Every field has a default, so decoding still succeeds when
 * keys are missing.
 */
package app.cache

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.AppConfig
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.DecadeDto
import site.selmetec.music.data.model.GenreChip
import site.selmetec.music.data.model.TrackDto

/**
 * The explicit SerialName keeps the serial name separate from this class's package, so the class
 * can move without changing its serial name.
 */
@Serializable
@SerialName("site.selmetec.music.data.repo.HomeCacheSnapshot")
data class HomeCacheSnapshot(
    val username: String = "",
    val greeting: String = "",
    val config: AppConfig? = null,
    val recent: List<TrackDto> = emptyList(),
    val flow: List<TrackDto> = emptyList(),
    val albums: List<AlbumDto> = emptyList(),
    val artists: List<ArtistDto> = emptyList(),
    val genres: List<GenreChip> = emptyList(),
    val decades: List<DecadeDto> = emptyList(),
    val savedAt: Long = 0L,
)
