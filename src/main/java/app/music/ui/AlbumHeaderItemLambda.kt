/*
 * Renders an album header as a full-width column with 20 dp side padding. It shows a bold title of
 * up to two lines, an optional accent subtitle and a secondary metadata line. The track list and
 * loading flag are shared MutableState read during composition, so the subtitle's clickability and
 * the track count follow whatever is later written into them. A subtitle click hands the first
 * track of that list to onTrackClick.
 */
package app.music.ui

import app.compose.AppColors as MusicPalette
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import site.selmetec.music.data.model.TrackDto

/**
 * Composable lambda for album header item.
 *
 * Parameters:
 * - title: Album title
 * - subtitle: Album subtitle, shown when not blank; clickable when a callback is set
 *   and the first track has an artist id
 * - onTrackClick: Callback for the subtitle click
 * - tracks: List of album tracks
 * - durationMs: Total duration, shown when positive
 * - isLoading: Whether tracks are being loaded
 */
internal class AlbumHeaderItemLambda(
    private val title: String,
    private val subtitle: String,
    private val onTrackClick: ((TrackDto) -> Unit)?,
    private val tracks: MutableState<List<TrackDto>>,
    private val durationMs: Long,
    private val isLoading: MutableState<Boolean>
) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
        ) {
            Text(
                text = title,
                color = MusicPalette.TextPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 28.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )

            // Subtitle
            if (!subtitle.isBlank()) {
                // The remembered lambda is keyed only on onTrackClick, but it reads tracks.value
                // when clicked rather than when created, so it always targets the current first
                // track; with an empty list or no callback the click does nothing.
                val callback: () -> Unit = remember(onTrackClick) {
                    {
                        val first = tracks.value.firstOrNull()
                        if (onTrackClick != null && first != null) onTrackClick(first)
                    }
                }
                Text(
                    text = subtitle,
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .basicMarquee()
                        .then(
                            if (onTrackClick != null && !tracks.value.firstOrNull()?.artistId.isNullOrBlank()) {
                                // Clickable only when a callback exists and the first track has a
                                // non-blank artistId; an empty list yields a null artistId, which
                                // isNullOrBlank treats as blank, so the subtitle stays plain text.
                                Modifier.clickable(onClick = callback)
                            } else {
                                Modifier
                            }
                        ),
                    color = MusicPalette.Accent,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1
                )
            }

            // Metadata (track count / loading, duration, type)
            val metadata = buildList {
                // A non-empty list wins over the loading flag: 12 tracks gives "12 faixas", an
                // empty list while loading gives "Carregando…", and an empty list when not loading
                // adds no count at all.
                if (!tracks.value.isEmpty()) {
                    add("${tracks.value.size} faixas")
                } else if (isLoading.value) {
                    add("Carregando…")
                }
                // A zero or negative duration is left out rather than shown as a zero length.
                if (durationMs > 0L) {
                    add(AlbumTracksLoader.formatDuration(durationMs))
                }
                // "Álbum" is always added last, so the joined line is never empty; with 12 tracks
                // and a positive duration it reads "12 faixas · <formatted duration> · Álbum".
                add("Álbum")
            }
            Text(
                text = metadata.joinToString(" · "),
                modifier = Modifier.padding(top = 6.dp),
                color = MusicPalette.TextSecondary,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
