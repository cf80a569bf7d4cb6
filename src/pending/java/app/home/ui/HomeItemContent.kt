/*
 * Draws one entry of a home list as a card, and fn picks the layout: 0 a round mood chip, 1 a
 * playlist cover, 2 an album cover, 3 an artist card, 4 an artist filter chip, and any other value
 * a non-compact artist card. Both items and onClick are untyped, so each branch casts the entry
 * and the callback to the type its layout needs. Callers must pass an fn, an item list and a
 * callback that agree on the element type. The index must also lie within items.
 */
package app.home.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.AppColors
import app.home.components.CoverArtwork
import app.ui.components.ArtistCard
import app.ui.components.ArtistChipSlots
import app.ui.components.artworkUrl
import coil.compose.AsyncImage
import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.MoodChip
import site.selmetec.music.data.model.PlaylistDto

/**
 * Content of one entry of a home list; [fn] selects the card drawn for the entry at the given index.
 */
class HomeItemContent(
    val items: List<*>,
    val onClick: Function1<*, Unit>,
    val fn: Int
) {
    /**
     * Casting the star-projected Function1 to a concrete lambda type cannot be checked at runtime.
     * If the callback's type is wrong, the failure comes only when it is invoked on click.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Example: fn = 2 with a list of AlbumDto draws album cards. fn = 7 falls to the else
        // branch and casts each entry to ArtistDto.
        when (fn) {
            0 -> {
                // This is a checked cast, so an entry that is not a MoodChip throws
                // ClassCastException while composing.
                val chip = items[index] as MoodChip
                Column(
                    modifier = Modifier
                        .width(100.dp)
                        .clickable { (onClick as (MoodChip) -> Unit)(chip) },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // isNullOrBlank treats null, empty and whitespace-only covers alike. For
                    // example, a cover of " " makes the image fall back.
                    val cover = chip.cover
                    // Falls back to the chip image when no cover is set
                    AsyncImage(
                        model = artworkUrl(
                            if (cover.isNullOrBlank()) chip.image else cover,
                            chip.resolvedName(),
                            chip.resolvedId(),
                            true
                        ),
                        contentDescription = chip.resolvedName(),
                        modifier = Modifier
                            .size(92.dp)
                            .clip(CircleShape)
                            .border(1.5.dp, Color.White.copy(alpha = 0.12f), CircleShape),
                        contentScale = ContentScale.Crop
                    )
                    // With one line and an ellipsis, long names do not grow past the fixed 100 dp
                    // column width or change the card's height.
                    Text(
                        chip.resolvedName(),
                        Modifier.padding(top = 8.dp),
                        color = AppColors.textPrimary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            1 -> {
                // Playlist and album cards share the 148 dp width and a square, 12 dp rounded
                // cover. Items of both kinds therefore line up in the same row height, apart from
                // the optional extra line.
                val dto = items[index] as PlaylistDto
                Column(
                    modifier = Modifier
                        .width(148.dp)
                        .clickable { (onClick as (PlaylistDto) -> Unit)(dto) }
                ) {
                    // Unlike the mood chip, the playlist cover goes to artworkUrl with no fallback
                    // image and with false as the last argument.
                    CoverArtwork(
                        artworkUrl(dto.cover, dto.resolvedName(), dto.resolvedId(), false),
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(12.dp)),
                        cornerRadius = 12.dp
                    )
                    Text(
                        dto.resolvedName(),
                        Modifier.padding(top = 8.dp),
                        color = AppColors.textPrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // The count line is dropped when songCount is zero or negative, so those cards
                    // are one line shorter.
                    if (dto.songCount > 0) {
                        Text(
                            "${dto.songCount} m\u00fasicas",
                            color = AppColors.textSecondary,
                            fontSize = 11.sp,
                            maxLines = 1
                        )
                    }
                }
            }
            2 -> {
                val dto = items[index] as AlbumDto
                Column(
                    modifier = Modifier
                        .width(148.dp)
                        .clickable { (onClick as (AlbumDto) -> Unit)(dto) }
                ) {
                    // Album artwork comes from resolvedCover directly, without going through
                    // artworkUrl.
                    CoverArtwork(
                        dto.resolvedCover(),
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(12.dp)),
                        cornerRadius = 12.dp
                    )
                    Text(
                        dto.resolvedTitle(),
                        Modifier.padding(top = 8.dp),
                        color = AppColors.textPrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // The artist line always shows and is truncated to one line, like the title
                    // above it.
                    Text(
                        dto.resolvedArtist(),
                        color = AppColors.textSecondary,
                        fontSize = 11.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            3 -> {
                val dto = items[index] as ArtistDto
                // Only the artist and the click action are given, so ArtistCard uses its own
                // default for compact.
                ArtistCard(dto, { (onClick as (ArtistDto) -> Unit)(dto) })
            }
            4 -> {
                val dto = items[index] as ArtistDto
                // selected is always false here, so the chip only forwards the clicked artist and
                // never shows a selected state of its own.
                FilterChip(
                    selected = false,
                    onClick = { (onClick as (ArtistDto) -> Unit)(dto) },
                    label = { Text(dto.name) },
                    trailingIcon = ArtistChipSlots.trailingIcon,
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = AppColors.accent.copy(alpha = 0.18f),
                        selectedLabelColor = AppColors.accent
                    )
                )
            }
            else -> {
                // The else branch catches every fn outside 0 to 4, negatives included.
                val dto = items[index] as ArtistDto
                // compact is set to false explicitly, which is the only difference from the fn = 3
                // branch.
                ArtistCard(dto, { (onClick as (ArtistDto) -> Unit)(dto) }, compact = false)
            }
        }
    }
}
