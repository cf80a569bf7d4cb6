/*
 * Shows a horizontally scrolling strip of album tiles and reports the tapped album to the caller.
 * The list arrives untyped and is narrowed to AlbumDto before any tile is drawn, so onClick only
 * ever receives an AlbumDto.
 */
package app.music.browse

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.AppColors
import app.ui.components.CoverImage
import site.selmetec.music.data.model.AlbumDto

/** Albums in a row of covers [itemWidth] wide, each with its title and year; a tap opens the album. */
@Composable
fun AlbumRow(albums: List<*>, onClick: (Any) -> Unit, itemWidth: Dp) {
    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // Entries that are not AlbumDto are dropped silently, so a mixed list shows fewer tiles
        // and a wrong-typed list shows none, without failing.
        items(albums.filterIsInstance<AlbumDto>()) { album ->
            Column(Modifier.width(itemWidth).clickable { onClick(album) }) {
                CoverImage(album.resolvedCover(), itemWidth, 8.dp)
                Text(album.resolvedTitle(), color = AppColors.textPrimary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // A null year adds no line, so tiles in one row can differ in height.
                album.year?.let { Text(it.toString(), color = AppColors.textSecondary, fontSize = 12.sp, maxLines = 1) }
            }
        }
    }
}
