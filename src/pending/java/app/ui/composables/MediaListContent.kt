/*
 * Renders item i of a list as one of five item kinds chosen by variant. query and extra are
 * untyped values whose meaning depends on the variant, and they are cast on every call. Variant 0
 * draws a filter chip. Variants 1 and 2 draw track rows that call a two-argument play callback.
 * Variant 3 draws an artist card, and any other variant draws a ranked track row. If items, query
 * or extra holds the wrong type, the call throws ClassCastException at the cast.
 */
package app.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.lyrics.ui.RankedRows
import app.player.PlayerController
import app.ui.content.ActionRunner
import app.ui.modifier.pressClickable
import app.ui.theme.AstraColors
import site.selmetec.music.R
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.TrackDto

// Item content for lazy lists and grids: filter chips, track rows, artist cards and ranked track rows.
class MediaListContent(
    private val items: List<Any>,
    private val query: Any,
    private val extra: Any,
    private val variant: Int,
) : @Composable (Any, Int) -> Unit {
    @Composable
    override fun invoke(scope: Any, i: Int) {
        when (variant) {
            0 -> {
                val label = items[i] as String
                // The selection check is exact and case-sensitive, while the icon lookup trims and
                // lowercases. So " Músicas" gets the track icon but is not selected when query is
                // "Músicas".
                val sel = label == query as String
                // Labels that match no entry give null, and the chip is then drawn with text only.
                val iconRes = when (label.trim().lowercase()) {
                    "músicas", "musicas" -> R.drawable.astra_icon_track
                    "playlists", "mix", "mixes", "playlist" -> R.drawable.astra_icon_playlist
                    "álbuns", "albuns", "album", "álbum" -> R.drawable.astra_icon_album
                    "novidades", "novid" -> R.drawable.astra_icon_recent
                    "tudo" -> R.drawable.astra_icon_grid
                    "recentes" -> R.drawable.astra_icon_recent
                    "artistas", "artista" -> R.drawable.astra_icon_artist
                    "offline", "download", "downloads" -> R.drawable.astra_icon_download
                    else -> null
                }
                val textColor = if (sel) AstraColors.onAccent else AstraColors.muted
                // In this variant query holds the selected label and extra holds the selection
                // callback.
                val onSelect = extra as (String) -> Unit
                // The lambda is remembered with the callback and label as keys, so the same click
                // lambda is reused across recompositions until one of them changes.
                val onChipClick = remember(onSelect, label) { { onSelect(label) } }
                Row(
                    modifier = Modifier
                        .height(40.dp)
                        .pressClickable(CircleShape, onClick = onChipClick)
                        .clip(CircleShape)
                        .then(
                            if (sel) {
                                // The background uses RectangleShape but comes after
                                // clip(CircleShape), so it still appears as a pill.
                                Modifier.background(AstraColors.accent, RectangleShape)
                            } else {
                                Modifier.background(Color.c.copy(alpha = 0.11f), RectangleShape)
                            }
                        )
                        .border(1.dp, if (sel) AstraColors.accent else Color.c.copy(alpha = 0.16f), CircleShape)
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(7.dp),
                ) {
                    // The icon is tinted with the same color as the text and sized with a 16f box.
                    if (iconRes != null) {
                        MusicHelpers.showLabel(iconRes, tint = textColor, box = 16f)
                    }
                    Text(
                        text = label,
                        color = textColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.m,
                        maxLines = 1,
                    )
                }
            }
            1 -> {
                val track = items[i] as TrackDto
                val runner = extra as ActionRunner
                // Here query is the play callback and extra, an ActionRunner, is passed as its
                // second argument.
                val onPlay = query as (Any?, Any?) -> Unit
                MusicUi.trackListItem(track, { onPlay(track, runner) })
            }
            // This matches variant 1, except that the second argument passed to the play callback
            // is the list held in extra.
            2 -> {
                val track = items[i] as TrackDto
                val list = extra as List<*>
                val onPlay = query as (Any?, Any?) -> Unit
                MusicUi.trackListItem(track, { onPlay(track, list) })
            }
            3 -> {
                val artist = items[i] as ArtistDto
                // A card is active when any selected entry has the same resolvedId, so an empty
                // selection leaves every card inactive.
                val active = (query as List<*>).any {
                    (it as ArtistDto).resolvedId() == artist.resolvedId()
                }
                val onToggle = extra as (ArtistDto) -> Unit
                // The remembered click lambda is keyed on the callback and artist, so it is
                // rebuilt only when one of them changes.
                val onClick = remember(onToggle, artist) { { onToggle(artist) } }
                MusicUi.artistCard(artist, active, onClick, null)
            }
            else -> {
                // Items are (position, track) pairs; the row shows a 1-based rank.
                val entry = items[i] as Pair<Int, TrackDto>
                // The shown rank comes from list order, but playback uses the pair's stored
                // position. An item at index 0 holding position 7 shows rank 1 and calls playAt(7,
                // extra).
                val position = entry.first
                val player = query as PlayerController
                RankedRows.rankedTrackRow(i + 1, entry.second, { player.playAt(position, extra) }, false)
            }
        }
    }
}
