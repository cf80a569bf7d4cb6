/*
 * Builds the home screen's LazyColumn content from state holders. A header item is always added.
 * After it comes either one loading item or the album, playlist and artist sections followed by
 * the genre and decade block. Each State is read when the items are built, so its current value
 * decides which items exist.
 */
package app.home.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import app.home.sections.HomeSectionItem
import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.MoodChip
import site.selmetec.music.data.model.PlaylistDto

/**
 * Content of the home screen LazyColumn: a header, then either the loading item or the sections.
 */
class HomeLazyContent(
    val isLoading: State<Boolean>,
    val latestAlbums: State<List<AlbumDto>>,
    val onAlbumClick: (AlbumDto) -> Unit,
    val playlistsLoading: State<Boolean>,
    val playlists: State<List<PlaylistDto>>,
    val onPlaylistClick: (PlaylistDto) -> Unit,
    val artists: State<List<ArtistDto>>,
    val onArtistClick: (ArtistDto) -> Unit,
    val genres: List<MoodChip>,
    val onGenreClick: (MoodChip) -> Unit,
    val selectedGenreRes: Int,
    val onDecadeClick: (Int) -> Unit,
    val decades: State<List<Int>>
) : (LazyListScope) -> Unit {
    /**
     * Items appear in the order they are added, so the order of these calls is the on-screen
     * order.
     */
    override fun invoke(lazyColumnScope: LazyListScope) {
        lazyColumnScope.item(content = HomeSlots.header)
        // While isLoading is true, no section is added, even if its list already holds data.
        if (isLoading.value) {
            lazyColumnScope.item(content = HomeSlots.loading)
        } else {
            if (latestAlbums.value.isNotEmpty()) {
                // An empty album list adds no item at all, not an empty section.
                lazyColumnScope.item { HomeSectionItem(onAlbumClick, latestAlbums, 1)(this) }
            }

            // While this section loads, its placeholder replaces it
            if (playlistsLoading.value) {
                // The playlist loading check comes before the emptiness check. A loading state
                // with an empty list therefore still shows the placeholder.
                lazyColumnScope.item(content = HomeSlots.playlistsLoading)
            } else if (playlists.value.isNotEmpty()) {
                lazyColumnScope.item { HomeSectionItem(onPlaylistClick, playlists, 2)(this) }
            }

            // The artist section depends only on its list being non-empty and has no loading
            // placeholder of its own.
            if (artists.value.isNotEmpty()) {
                lazyColumnScope.item { HomeSectionItem(onArtistClick, artists, 3)(this) }
            }

            // The genre and decade block is added whenever loading has finished, even if genres or
            // decades are empty.
            lazyColumnScope.item {
                GenreDecadeSection(
                    genres = genres,
                    onGenreClick = onGenreClick,
                    selectedGenreRes = selectedGenreRes,
                    onDecadeClick = onDecadeClick,
                    decadesState = decades
                )(this)
            }
        }
    }
}
