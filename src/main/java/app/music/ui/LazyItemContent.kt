/*
 * Draws one row of a lazy list or grid for a given index. The row's kind depends on `caseIndex`.
 * The untyped `host`, `label` and `source` fields are cast to whatever that kind needs. `host` is
 * a play callback for track rows and a set of selected keys for chips. `label` may be a title
 * string, a track-list state, a more-callback, a playlist state or a colour palette. Callers build
 * one instance per list and call `invoke(index)` from an items block, as `LazyListContent` does
 * with kind 0. Each row wraps its clicks in remembered action objects, so recomposition reuses
 * them until their keys change.
 */
package app.music.ui

import actions.ItemClick
import actions.TrackMoreClick
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import app.ui.actions.StateAction
import app.ui.icons.AppIcon
import app.ui.interaction.ClickShape as PressStyle
import app.ui.interaction.pressClickable
import menus.PlaylistStateAction
import playlists.PlaylistCard
import site.selmetec.music.R
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.GenreChip
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto
import app.compose.AppColors
import tracks.NumberedTrackItem
import tracks.TrackItem

/**
 * Content of one lazy list or grid item. [caseIndex] picks the kind of row:
 * 0 and 1 numbered tracks, 2 plain tracks, 3 playlists, anything else genre chips.
 */
class LazyItemContent(
    val items: List<*>,
    val host: Any?,
    val label: Any?,
    val source: Any?,
    val caseIndex: Int,
) {
    /**
     * Passes its arguments to the primary constructor reordered as (items, host, label, source),
     * so each name lands in the field of the same name, with kind 3.
     */
    constructor(
        items: List<*>,
        source: MutableState<*>,
        host: MutableState<*>,
        label: MutableState<*>,
    ) : this(items, host, label, source, 3)

    /**
     * Kind 1 reads `source` as the artist state and `label` as the track-list state, the reverse
     * of kind 0, which takes the list from `source`.
     */
    constructor(
        items: List<*>,
        host: (TrackDto, List<TrackDto>) -> Unit,
        source: MutableState<*>,
        label: MutableState<*>,
    ) : this(items, host, label, source, 1)

    /**
     * The casts are checked only when a row composes. A field of the wrong type for the chosen
     * kind fails with ClassCastException there, not at construction. `index` must be within
     * `items`, or `items[index]` throws.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(index: Int) {
        when (caseIndex) {
            0 -> {
                val track = items[index] as TrackDto
                val onPlay = host as (TrackDto, List<TrackDto>) -> Unit
                // The remember keys are only the callback and the track. If `source` is replaced
                // by a different state object while these stay equal, the old action keeps the old
                // state.
                val onTrackClick = remember(onPlay, track) {
                    PlayTrackClick(onPlay, track, source as MutableState<List<TrackDto>>, 0)
                }
                // The shown number is one-based: index 0 displays as 1.
                NumberedTrackItem(index + 1, track, onTrackClick, null, label as String)
            }
            1 -> {
                val track = items[index] as TrackDto
                // Reading `.value` during composition subscribes this row to the artist state, so
                // the cover updates when the artist changes.
                val artist = (source as MutableState<ArtistDto?>).value
                // A null artist gives an empty cover string.
                val cover = artist?.resolvedCover() ?: ""
                val onPlay = host as (TrackDto, List<TrackDto>) -> Unit
                val onTrackClick = remember(onPlay, track) {
                    PlayTrackClick(onPlay, track, label as MutableState<List<TrackDto>>, 1)
                }
                NumberedTrackItem(index + 1, track, onTrackClick, null, cover)
            }
            2 -> {
                val track = items[index] as TrackDto
                val onPlay = host as (TrackDto, List<TrackDto>) -> Unit
                val onTrackClick = remember(onPlay, track) {
                    PlayTrackClick(onPlay, track, source as MutableState<List<TrackDto>>, 3)
                }
                // A null `label` gives a row without a more action; the nullable cast accepts
                // null.
                val onMore = label as ((TrackDto) -> Unit)?
                val onTrackMore = if (onMore == null) {
                    null
                } else {
                    remember(track, onMore) { TrackMoreClick(track, onMore) }
                }
                TrackItem(track, onTrackClick, onMoreClick = onTrackMore)
            }
            3 -> {
                val playlist = items[index] as PlaylistDto
                // Both remembers are keyed on the playlist alone. A new `source`, `host` or
                // `label` object with the same playlist keeps the actions built from the old ones.
                val onPlaylistClick = remember(playlist) { StateAction(playlist, source, host, 9) }
                val onPlaylistLongClick = remember(playlist) {
                    PlaylistStateAction(playlist, label as MutableState<PlaylistDto?>, 1)
                }
                PlaylistCard(playlist, onPlaylistClick, onPlaylistLongClick)
            }
            else -> {
                val chip = items[index] as GenreChip
                val id = chip.id
                // A blank id falls back to the resolved name. For example, an id of "g7" gives the
                // key "g7", while a blank id with the name "Rock" gives "Rock". The selection set
                // must hold keys in the same form.
                val key = if (id.isBlank()) chip.resolvedName() else id
                val isSelected = (host as Set<*>).contains(key)
                val palette = label as List<Color>
                // The palette cycles by position: with 4 colours, index 5 takes colour 5 % 4 = 1.
                // The palette must not be empty, since an Int remainder by zero throws
                // ArithmeticException.
                val cardColor = palette[index % palette.size]
                val imageUrl = chip.resolvedImage()
                val onSelect = source as (GenreChip) -> Unit
                val onChipClick = remember(onSelect, chip) { ItemClick(onSelect, chip, 1) }
                // The outer box only handles presses and clicks, with the same 12dp shape. The
                // inner box does all the drawing.
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .pressClickable(
                            shape = RoundedCornerShape(12.dp),
                            style = PressStyle.Card,
                            onClick = onChipClick,
                        ),
                ) {
                    // Clipping comes before the background, so the rectangular fill shows with
                    // rounded corners. The selection border is drawn last, on top of the fill.
                    Box(
                        modifier = Modifier.fillMaxWidth()
                            .height(108.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(cardColor, RectangleShape)
                            .then(
                                if (isSelected) {
                                    Modifier.border(2.5.dp, AppColors.Accent, RoundedCornerShape(12.dp))
                                } else {
                                    Modifier
                                },
                            ),
                    ) {
                        // With an image, the right half of the card shows the cropped picture
                        // under a gradient. Without one, a translucent dark corner shape fills the
                        // bottom-right instead.
                        if (!imageUrl.isBlank()) {
                            AsyncImage(
                                model = imageUrl,
                                contentDescription = null,
                                modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight().fillMaxWidth(0.5f),
                                alignment = Alignment.Center,
                                contentScale = ContentScale.Crop,
                            )
                            // Fades the card colour over the left edge of the image
                            Box(
                                Modifier.align(Alignment.CenterEnd)
                                    .fillMaxHeight()
                                    .fillMaxWidth(0.55f)
                                    .background(
                                        Brush.horizontalGradient(
                                            listOf(cardColor, cardColor.copy(alpha = 0.4f), Color.Transparent),
                                        ),
                                    ),
                            )
                        } else {
                            // Only the top-left corner is rounded (40dp), which gives an 88dp
                            // quarter-round patch tucked into the bottom-right corner.
                            Box(
                                Modifier.align(Alignment.BottomEnd)
                                    .size(88.dp)
                                    .clip(
                                        RoundedCornerShape(
                                            topStart = 40.dp,
                                            topEnd = 0.dp,
                                            bottomEnd = 0.dp,
                                            bottomStart = 0.dp,
                                        ),
                                    )
                                    .background(Color.Black.copy(alpha = 0.22f), RectangleShape),
                            )
                        }
                        // The name is limited to 68% of the card width and two lines, then
                        // ellipsised. This keeps it mostly on the plain-colour side.
                        Text(
                            text = chip.resolvedName(),
                            modifier = Modifier.align(Alignment.TopStart)
                                .padding(horizontal = 14.dp, vertical = 14.dp)
                                .fillMaxWidth(0.68f),
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 20.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                        )
                        // The check badge is declared after the text and the image, so it draws
                        // above them in the bottom-right corner.
                        if (isSelected) {
                            Box(
                                modifier = Modifier.align(Alignment.BottomEnd)
                                    .padding(10.dp)
                                    .size(26.dp)
                                    .clip(CircleShape)
                                    .background(AppColors.Accent, RectangleShape),
                                contentAlignment = Alignment.Center,
                            ) {
                                AppIcon(R.drawable.astra_icon_check, tint = AppColors.OnAccent, size = 14.dp)
                            }
                        }
                    }
                }
            }
        }
    }
}
