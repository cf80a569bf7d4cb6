package app.playback

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.browse.BackButtonContent
import app.browse.SectionHeaderContent
import app.browse.TrackItemsContent
import app.browse.loadSections
import app.cache.MusicRepository
import app.compose.AppColors
import app.search.AlbumResultsRow
import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.TrackDto

/**
 * A genre's or a decade's page (RouteContentLambda, queryPrefix "genre" or "decade"): the back
 * button and [label], a placeholder while loadSections runs, then "Álbuns" (a tap opens the album
 * through [onPlayTrack]) and "Músicas" (a tap plays the song with the list as the queue through
 * [openAlbum]; a decade has albums only). When the server fails, both lists stay empty and the page
 * shows the title alone.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun SettingsField(
    label: String,
    queryPrefix: String,
    queryValue: String,
    contentPadding: PaddingValues,
    musicRepository: MusicRepository,
    onBack: () -> Any?,
    onPlayTrack: (Any) -> Unit,
    openAlbum: (TrackDto, List<TrackDto>) -> Unit,
) {
    val loading = remember { mutableStateOf(true) }
    val albums = remember { mutableStateOf(emptyList<Any>()) }
    val songs = remember { mutableStateOf(emptyList<Any>()) }
    LaunchedEffect(queryPrefix, queryValue) {
        loadSections(queryPrefix, musicRepository, queryValue, loading, albums, songs)
    }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = contentPadding) {
        item {
            Row(Modifier.padding(horizontal = 8.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { onBack() }) { BackButtonContent() }
                Text(label, style = AppColors.headerTitleStyle, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        if (loading.value) item { SectionHeaderContent(0) }
        if (albums.value.isNotEmpty()) {
            item { SectionHeaderContent(1) }
            item { AlbumResultsRow(albums.value as List<AlbumDto>, onPlayTrack) }
            item { SectionHeaderContent(2) }
        }
        val tracks = songs.value as List<TrackDto>
        if (tracks.isNotEmpty()) {
            item { SectionHeaderContent(3) }
            items(tracks.size) { index ->
                TrackItemsContent(0, { track, list -> openAlbum(track, list as List<TrackDto>) }, index, tracks, songs)
            }
        }
    }
}
