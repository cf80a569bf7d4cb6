/*
 * Renders one browse section, chosen by an integer, from the value held in a shared state.
 * Sections 1 to 3 share one layout: a title, a horizontally scrolling row with 12dp side padding,
 * then a trailing gap; they differ in title, item spacing, gap height and item builder. The other
 * indices show an albums row directly. The state value must have the type that the chosen branch
 * casts it to.
 */
package app.browse

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.track.AlbumsRow
import app.ui.components.sectionTitle
import site.selmetec.music.data.model.SearchResponse

// album selects which section this item renders
@Suppress("UNCHECKED_CAST")
@Composable
fun LazyItemScope.SectionItemsContent(album: Int, onItemClick: (Any) -> Unit, itemsState: MutableState<*>) {
    when (album) {
        // Expects the state value to be a list; any other type throws ClassCastException here.
        0 -> AlbumsRow(itemsState.value as List<Nothing>, onItemClick)
        1 -> {
            sectionTitle("Ambientes")
            LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                moodItems(itemsState, onItemClick)
            }
            Spacer(Modifier.height(18.dp))
        }
        2 -> {
            sectionTitle("Destaques")
            LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                featuredItems(itemsState, onItemClick)
            }
            Spacer(Modifier.height(16.dp))
        }
        3 -> {
            sectionTitle("Lançamentos")
            LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                releaseItems(itemsState, onItemClick)
            }
            Spacer(Modifier.height(16.dp))
        }
        else -> {
            // Any index outside 0 to 3 expects a SearchResponse and shows only its albums.
            AlbumsRow((itemsState.value as SearchResponse).albums, onItemClick)
        }
    }
}
