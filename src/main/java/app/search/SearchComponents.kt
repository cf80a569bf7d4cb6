package app.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.ui.res.painterResource
import site.selmetec.music.R
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.AppColors
import app.ui.components.CoverImage
import app.ui.compose.SearchField
import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.GenreChip
import site.selmetec.music.data.model.TrackDto

/** The search field (SearchField); with [focusRequested] it takes the focus once and says so. */
@Composable
fun SearchInputField(value: String, onValueChange: (String) -> Unit, focusRequested: Boolean, onFocusHandled: () -> Unit) {
    val focus = remember { FocusRequester() }
    SearchField(value, onValueChange, "O que você quer ouvir?", Modifier.padding(horizontal = 16.dp).focusRequester(focus), darkStyle = true)
    LaunchedEffect(focusRequested) {
        if (focusRequested) {
            runCatching { focus.requestFocus() }
            onFocusHandled()
        }
    }
}

/** The genres to browse, [columns] tiles a row; a tap opens the genre. */
@Composable
fun GenreGrid(genres: List<GenreChip>, onGenreClick: (GenreChip) -> Unit, columns: Int) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("Navegar por gêneros", color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        for (row in genres.chunked(columns.coerceAtLeast(1))) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                for (genre in row) {
                    Box(
                        Modifier.weight(1f).height(64.dp).clip(RoundedCornerShape(10.dp)).background(AppColors.mutedSurface)
                            .clickable { onGenreClick(genre) }.padding(10.dp),
                        contentAlignment = Alignment.BottomStart,
                    ) {
                        Text(genre.resolvedName(), color = AppColors.textPrimary, fontWeight = FontWeight.Bold, maxLines = 2)
                    }
                }
                repeat(columns - row.size) { Box(Modifier.weight(1f)) }
            }
        }
    }
}

@Composable
private fun TopResultCard(cover: String, title: String, kind: String, round: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.padding(horizontal = 16.dp).fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(AppColors.surface)
            .clickable(onClick = onClick).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CoverImage(cover, 72.dp, if (round) 36.dp else 8.dp)
        Column(Modifier.padding(start = 14.dp)) {
            Text(title, color = AppColors.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(kind, color = AppColors.textSecondary, fontSize = 13.sp)
        }
    }
}

/** The best result when it is a track: its cover, title and "Música · artist". */
@Composable
fun TopResultTrackCard(track: TrackDto, onClick: () -> Unit) =
    TopResultCard(track.cover, track.title, "Música · " + track.artist, false, onClick)

/** The best result when it is an artist. */
@Composable
fun TopResultArtistCard(artist: ArtistDto, onClick: () -> Unit) =
    TopResultCard(artist.resolvedCover(), artist.resolvedName(), "Artista", true, onClick)

/** "Álbuns" with how many were found. */
@Composable
fun AlbumsSectionHeader(count: Int) {
    Text("Álbuns ($count)", Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = AppColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
}

/** The albums found, in a row of covers; a tap opens the album. */
@Composable
fun AlbumResultsRow(albums: List<AlbumDto>, onAlbumClick: (Any) -> Unit, onPlay: ((Any) -> Unit)? = null) {
    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        items(albums) { album ->
            Column(Modifier.width(120.dp).clickable { onAlbumClick(album) }) {
                Box(contentAlignment = Alignment.BottomEnd) {
                    CoverImage(album.resolvedCover(), 120.dp, 8.dp)
                    // The card's play button plays the album without opening it.
                    if (onPlay != null) IconButton(onClick = { onPlay(album) }, modifier = Modifier.padding(4.dp).size(36.dp).background(AppColors.accent, CircleShape)) {
                        Icon(painterResource(R.drawable.astra_icon_play), contentDescription = "Tocar " + album.resolvedTitle(), tint = AppColors.onAccent, modifier = Modifier.size(18.dp))
                    }
                }
                Text(album.resolvedTitle(), color = AppColors.textPrimary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(album.resolvedArtist(), color = AppColors.textSecondary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

/** What the search says when nothing matched [query]. */
@Composable
fun NoResults(query: String) {
    Column(Modifier.fillMaxWidth().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Nada encontrado para \"$query\"", color = AppColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Text("Confira a grafia ou tente outro nome.", color = AppColors.textSecondary, fontSize = 14.sp)
    }
}
