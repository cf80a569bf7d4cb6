/*
 * Renders a playlist as one clickable row: a 56 dp cover, then its resolved name on a single line
 * and its song count. The caller supplies both click handlers, and the composable keeps no state
 * of its own.
 */
package playlists

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.AppColors
import app.ui.components.CoverImage
import site.selmetec.music.data.model.PlaylistDto

/** A playlist's row: cover, name and track count; a tap opens it, a long press its options. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PlaylistCard(playlist: PlaylistDto, onClick: () -> Unit, onLongClick: () -> Unit) {
    // combinedClickable comes before padding, so the whole row, padding included, takes taps and
    // long presses.
    Row(
        Modifier.fillMaxWidth().combinedClickable(onClick = onClick, onLongClick = onLongClick).padding(horizontal = 20.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CoverImage(playlist.cover, 56.dp, 6.dp)
        Column(Modifier.padding(start = 12.dp)) {
            // The name is cut to one line with an ellipsis, so a long name never wraps.
            Text(playlist.resolvedName(), color = AppColors.TextPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // songCount is shown as given, followed by the fixed word faixas.
            Text("${playlist.songCount} faixas", color = AppColors.TextSecondary, fontSize = 13.sp)
        }
    }
}
