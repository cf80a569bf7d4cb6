package app.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import app.playback.SongActions
import app.ui.components.ArtistHero
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.ArtistDto

/**
 * The artist page's first item: the artist's name and photo with the follow and play buttons. It is
 * kind 0 of the first commit's HeaderItemContent, whose other kind (the library's playlist header,
 * on PlaylistHeader and PlaylistStateAction, which nothing defines) keeps that file in src/pending.
 */
class ArtistHeaderItem(
    private val label: String,
    private val artistState: MutableState<ArtistDto?>,
    private val artistId: String,
    private val scope: CoroutineScope,
    private val followBusyState: MutableState<Boolean>,
    private val followState: MutableState<Boolean>,
    private val repository: MusicRepository,
    private val playBusyState: MutableState<Boolean>,
    private val onPlay: SongActions,
    private val topTracksState: MutableState<List<Any>>,
    private val albumsState: MutableState<List<Any>>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // An artist not loaded yet shows an empty name and cover.
        val name = artistState.value?.resolvedName() ?: ""
        val cover = artistState.value?.resolvedCover() ?: ""
        val actions = ArtistHeaderContent(
            artistId, scope, followBusyState, followState, repository, playBusyState, onPlay, topTracksState, albumsState
        )
        ArtistHero(name, cover, label, null) { actions() }
    }
}
