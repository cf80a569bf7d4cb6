package app.music.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.compose.AppColors
import app.ui.components.CoverImage
import site.selmetec.music.data.model.TrackDto

// The rows of an album's track list (LazyListContent): cover, header, play button, placeholders and
// the empty or failed state.

/** Formats a total length: "42 min", or "1 h 05 min" from an hour on. */
internal object AlbumTracksLoader {
    fun formatDuration(durationMs: Long): String {
        val minutes = durationMs / 60_000L
        return if (minutes < 60) "$minutes min" else "${minutes / 60} h ${"%02d".format(minutes % 60)} min"
    }
}

/** The album's cover, large and centred. */
@Composable
fun TitleHeader(cover: String) {
    Box(Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 20.dp), contentAlignment = Alignment.Center) {
        CoverImage(cover, 220.dp, 12.dp)
    }
}

/** The title, the artist (a tap opens the artist of the first track) and the count and length. */
@Composable
fun ArtistHeader(
    title: String,
    artist: String,
    onArtistClick: (String) -> Unit,
    tracks: MutableState<List<TrackDto>>,
    durationMs: Long,
    loading: MutableState<Boolean>,
) {
    AlbumHeaderItemLambda(title, artist, { track: TrackDto -> onArtistClick(track.artistId) }, tracks, durationMs, loading)()
}

/** "Tocar": plays the list from its first track. */
@Composable
fun PlayAllRow(onPlay: (TrackDto, List<TrackDto>) -> Unit, tracks: MutableState<List<TrackDto>>) {
    val list = tracks.value
    Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp), horizontalArrangement = Arrangement.Start) {
        Button(
            onClick = { list.firstOrNull()?.let { onPlay(it, list) } },
            enabled = list.isNotEmpty(),
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.Accent, contentColor = AppColors.OnAccent),
        ) { Text("Tocar") }
    }
}

/** A grey stand-in for a track row while the list loads. */
@Composable
fun TrackRowPlaceholder() {
    Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(44.dp).background(AppColors.mutedSurface, RoundedCornerShape(6.dp)))
        Column(Modifier.padding(start = 12.dp)) {
            Box(Modifier.width(160.dp).height(12.dp).background(AppColors.mutedSurface, RoundedCornerShape(4.dp)))
            Spacer(Modifier.height(8.dp))
            Box(Modifier.width(100.dp).height(10.dp).background(AppColors.mutedSurface, RoundedCornerShape(4.dp)))
        }
    }
}

/**
 * What an empty list shows: after a failed load (or none found) [failed] is true and "Tentar
 * novamente" counts [retries] up, which loads again past the cache.
 */
@Composable
fun EmptyTracks(failed: MutableState<*>, retries: MutableIntState, playlist: Boolean) {
    Column(Modifier.fillMaxWidth().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(if (playlist) "Nenhuma faixa nesta playlist" else "Nenhuma faixa neste álbum", color = AppColors.TextSecondary)
        if (failed.value == true) {
            Button(
                onClick = { retries.intValue++ },
                modifier = Modifier.padding(top = 12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.mutedSurface, contentColor = AppColors.TextPrimary),
            ) { Text("Tentar novamente") }
        }
    }
}

/** Room at the end of the list. */
@Composable
fun BottomSpacer() {
    Spacer(Modifier.height(24.dp))
}

/** A track row's tap: plays [track] with the list that [tracks] holds then. */
class PlayTrackClick(
    private val onPlay: (TrackDto, List<TrackDto>) -> Unit,
    private val track: TrackDto,
    private val tracks: MutableState<List<TrackDto>>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() = onPlay(track, tracks.value)
}
