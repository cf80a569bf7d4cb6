package app.home

import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.AppConfig
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.DecadeDto
import site.selmetec.music.data.model.GenreChip
import site.selmetec.music.data.model.TrackDto

/**
 * What the home feed shows; the first eight fields are the ones the home cache keeps (HomeCache,
 * HomeCacheSnapshot, which stores [userName] as its greeting).
 */
data class HomeUiState(
    val userName: String = "",
    val config: AppConfig? = null,
    val recent: List<TrackDto> = emptyList(),
    val flow: List<TrackDto> = emptyList(),
    val albums: List<AlbumDto> = emptyList(),
    val artists: List<ArtistDto> = emptyList(),
    val genres: List<GenreChip> = emptyList(),
    val decades: List<DecadeDto> = emptyList(),
    val loading: Boolean = true,
    val error: String? = null,
)
