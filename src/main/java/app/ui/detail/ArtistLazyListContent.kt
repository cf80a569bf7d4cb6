/*
 * Adds the rows of an artist page to a LazyListScope in a fixed order: header, discography, then
 * top tracks with a footer. Whether each section appears is decided from the state values read
 * when invoke runs. A section shows a loading placeholder only while its flag is set and its list
 * is still empty, and shows its content once the list has any entries.
 */
package app.ui.detail

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import app.ui.content.ItemKeyLookup
import app.music.ui.StateLabelContent
import app.playback.NavigationAction as OpenItemReference
import app.playback.SongActions as PlayTrackReference
import app.track.TopTrackItemContent
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.ArtistDto

class ArtistLazyListContent (
  val label: String,
  val artistState: MutableState<ArtistDto?>,
  val artistId: String,
  val scope: CoroutineScope,
  val followBusyState: MutableState<Boolean>,
  val followState: MutableState<Boolean>,
  val repository: MusicRepository,
  val playBusyState: MutableState<Boolean>,
  val onPlay: PlayTrackReference,
  val topTracksState: MutableState<List<Any>>,
  val albumsState: MutableState<List<Any>>,
  val albumsLoadingState: MutableState<Boolean>,
  val onAlbumClick: OpenItemReference,
  val columns: Int,
  val tracksLoadingState: MutableState<Boolean>
) {
  operator fun invoke(listScope: LazyListScope) {
    val header = ArtistHeaderItem(
      label, artistState, artistId, scope, followBusyState, followState, repository,
      playBusyState, onPlay, topTracksState, albumsState
    )
    listScope.item { header(this) }

    val albumsLoading = albumsLoadingState.value
    // With loading true but albums already present, e.g. three from an earlier load, no
    // placeholder is added and the existing discography below stays visible.
    if (albumsLoading && albumsState.value.isEmpty()) {
      listScope.item(content = ArtistListPlaceholders.albumsLoading)
    }
    if (!albumsState.value.isEmpty()) {
      val discography = SectionItemContent(onAlbumClick, columns, albumsState)
      listScope.item { discography(this) }
    }

    val tracksLoading = tracksLoadingState.value
    if (tracksLoading && topTracksState.value.isEmpty()) {
      listScope.item(content = ArtistListPlaceholders.tracksLoading)
    }
    if (!topTracksState.value.isEmpty()) {
      val tracksHeader = StateLabelContent(topTracksState, 2)
      listScope.item { tracksHeader(this) }
      // Only the first ten tracks are listed.
      val topTracks = topTracksState.value.take(10)
      val trackItem = TopTrackItemContent(topTracks, onPlay, artistState, topTracksState)
      // The two lookups fill the key and contentType parameters of items, both indexed into the
      // truncated list, so keys cover exactly the rows shown.
      listScope.items(
        topTracks.size,
        ItemKeyLookup(4, topTracks),
        ItemKeyLookup(5, topTracks)
      ) { index -> trackItem(this, index) }
      // The footer is only added after a non-empty track section.
      listScope.item(content = ArtistListPlaceholders.tracksFooter)
    }
  }
}
