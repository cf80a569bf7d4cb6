/*
 * Draws one titled section inside a lazy list item, casting source to the type its kind expects,
 * so a source that does not match its kind fails with a ClassCastException when composed. Every
 * branch ends with a 16 dp spacer to separate it from the next item.
 */
package app.ui.detail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.home.HomeUiState
import app.music.browse.AlbumRow
import app.search.GenreGrid
import app.ui.compose.GenreMapper
import app.playback.NavigationAction as OpenItemReference
import app.ui.compose.SectionHeader
import site.selmetec.music.data.model.GenreChip

// Kind 0: discography from an albums state, kind 1: genres of a HomeUiState, otherwise a plain genre list.
class SectionItemContent (
  val source: Any,
  val onClick: OpenItemReference,
  val columns: Int,
  val kind: Int
) {
  /**
   * Wraps an albums state as source with kind 0.
   */
  constructor (
    onAlbumClick: OpenItemReference,
    columns: Int,
    albumsState: MutableState<List<Any>>
  ) : this(albumsState, onAlbumClick, columns, 0)

  @Composable
  operator fun invoke(scope: LazyItemScope) {
    when (kind) {
      0 -> {
        val albumsState = source as MutableState<*>
        SectionHeader("Discografia", "${(albumsState.value as List<*>).size} álbuns")
        Spacer(Modifier.height(4.dp))
        val albums = albumsState.value as List<*>
        // Width depends only on columns: 3 or more gives 148 dp per album, while 2 gives 132 dp.
        val itemWidth = if (columns >= 3) 148.dp else 132.dp
        AlbumRow(albums, onClick, itemWidth)
        Spacer(Modifier.height(16.dp))
      }
      1 -> {
        SectionHeader("Gêneros")
        GenreGrid((source as HomeUiState).genres, onClick, columns)
        Spacer(Modifier.height(16.dp))
      }
      else -> {
        Spacer(Modifier.height(16.dp))
        SectionHeader("Gêneros")
        // Keyed on onClick, so the GenreMapper is rebuilt only when a different click action
        // arrives; kind 1 passes onClick unwrapped.
        val onGenreClick = remember(onClick) { GenreMapper(3, onClick) }
        GenreGrid(source as List<GenreChip>, onGenreClick, columns)
        Spacer(Modifier.height(16.dp))
      }
    }
  }
}
