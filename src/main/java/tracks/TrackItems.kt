/*
 * Compose rows for track lists, both stateless and driven by caller callbacks. NumberedTrackItem
 * lays out its own row: number, cover, title and artist, then an optional length and "more"
 * button. TrackItem hands the track to TrackRow and adds a trailing "more" button only when
 * onMoreClick is given.
 */
package tracks

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.clickable
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.AppColors
import app.ui.compose.TrackRow
import app.ui.components.TrackCover
import app.ui.icons.AppIcon
import site.selmetec.music.R
import site.selmetec.music.data.model.TrackDto

/**
 * A numbered row of an album or an artist's top tracks: the number, the cover (the track's own, or
 * [fallbackCover]), title, artist and length; a tap plays it.
 */
@Composable
fun NumberedTrackItem(number: Int, track: TrackDto, onClick: () -> Unit, onMoreClick: (() -> Unit)?, fallbackCover: String) {
    // clickable comes before padding, so the padded area also takes taps.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("$number", Modifier.width(28.dp), color = AppColors.TextSecondary, fontSize = 14.sp)
        // A blank cover, empty or spaces only, falls back to fallbackCover.
        Box(Modifier.size(44.dp)) { TrackCover(track.cover.ifBlank { fallbackCover }, false, 6.dp, 20.dp) }
        // Weight 1 gives the text column the free width, which pushes the length and button to the
        // row end.
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(track.title, color = AppColors.TextPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(track.artist, color = AppColors.TextSecondary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // The length is shown as minutes and two-digit seconds, so 245 gives "4:05". Zero or
        // negative hides it.
        if (track.duration > 0) Text("%d:%02d".format(track.duration / 60, track.duration % 60), color = AppColors.TextSecondary, fontSize = 13.sp)
        // The button is drawn only when onMoreClick is given.
        if (onMoreClick != null) IconButton(onClick = onMoreClick) { AppIcon(R.drawable.astra_icon_more, tint = AppColors.TextSecondary, size = 20.dp) }
    }
}

/** A plain track row; [onMoreClick], where given, is its "more" button. */
@Composable
fun TrackItem(track: TrackDto, onClick: () -> Unit, onMoreClick: (() -> Unit)?) {
    // trailing is null without onMoreClick. Otherwise it is a lambda that draws the "more" button.
    TrackRow(track, onClick, Modifier, trailing = onMoreClick?.let { more ->
        { IconButton(onClick = more) { AppIcon(R.drawable.astra_icon_more, tint = AppColors.TextSecondary, size = 20.dp) } }
    })
}
