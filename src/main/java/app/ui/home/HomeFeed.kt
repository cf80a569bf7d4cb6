/*
 * Adds the home screen's items to a lazy list: a fixed bar and filter row, then the config's
 * sections, then a bottom spacer. A skeleton stands in during the first load. A section adds items
 * only if its id is in enabledSectionIds, passes isSectionEnabled and the chip filter, and has a
 * non-empty list. Each feed item gets a fixed string key, so lazy list state stays with the right
 * item as sections come and go. The small composables at the end draw the shared headers, cards
 * and placeholders.
 */
package app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.AppColors
import app.home.HomeUiState
import app.playback.NavItem
import app.playback.NavigationAction.Companion.routeOf
import app.ui.components.CoverImage
import app.ui.compose.ArtistCard
import app.ui.compose.FilterChipRow
import app.ui.compose.HomeTopBar
import app.ui.compose.SectionHeader
import app.ui.compose.TrackRow
import site.selmetec.music.data.model.TrackDto

/**
 * The home feed under HomeScreen: the greeting bar, the filter chips, then each section that the
 * server's config enables, in the config's order. "Músicas" keeps the track sections, "Mixes" the
 * mix, "Novidades" the new albums. [onOpenPlaylist] opens a route of the nav graph (an album, an
 * artist, a genre or a decade); a track plays through [onPlayTrack].
 */
fun LazyListScope.homeFeed(
    isSectionEnabled: (String) -> Boolean,
    state: HomeUiState,
    recent: List<TrackDto>,
    enabledSectionIds: List<String>,
    greeting: String,
    initial: String,
    avatarPreset: String?,
    avatarUrl: String?,
    onProfileClick: () -> Unit,
    filters: List<String>,
    selectedFilter: MutableState<String>,
    onOpenPlaylist: (String) -> Unit,
    onSelectTab: (NavItem) -> Unit,
    onSeeAllTracks: (NavItem) -> Unit,
    onSeeAllArtists: (NavItem) -> Unit,
    highlightIndex: Int,
    onPlayTrack: (TrackDto) -> Unit,
) {
    item(key = "top") {
        HomeTopBar(initial, greeting, { onSelectTab(NavItem.Search) }, { onSelectTab(NavItem.Library) }, Modifier, avatarPreset, avatarUrl, onProfileClick)
    }
    item(key = "filters") {
        FilterChipRow(filters, selectedFilter.value, Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) { selectedFilter.value = it }
    }
    // The selected value is compared with the labels at positions 1 to 3 of filters to pick the
    // section ids kept. The first chip, any other value, or a list too short to hold that position
    // gives null, meaning no filter. Selecting the label at position 2, for example, leaves only
    // "flow".
    val shown = when (selectedFilter.value) {
        filters.getOrNull(1) -> setOf("recent", "flow")
        filters.getOrNull(2) -> setOf("flow")
        filters.getOrNull(3) -> setOf("albums")
        else -> null
    }
    val home = state.config?.home
    // distinct drops repeated ids. The same section added twice would give two items the same key,
    // which a lazy list rejects at runtime.
    for (id in enabledSectionIds.distinct()) {
        // A section is skipped when the config turns it off, or when a chip filter is set and
        // leaves it out. An id with no branch below adds nothing.
        if (!isSectionEnabled(id) || (shown != null && id !in shown)) continue
        when (id) {
            "recent" -> if (recent.isNotEmpty()) {
                item(key = id) { SeeAllHeader("Tocadas recentemente", null) { onSeeAllTracks(NavItem.Library) } }
                // Each recent track is its own item keyed by position ("recent-0", "recent-1" and
                // so on), so keys stay unique even when a track appears twice.
                items(recent.size, key = { "recent-$it" }) { index ->
                    val track = recent[index]
                    // Only the row at highlightIndex gets the playing mark; a value outside the
                    // list's indices marks none.
                    TrackRow(track, { onPlayTrack(track) }, Modifier, trailing = if (index == highlightIndex) ({ PlayingMark() }) else null)
                }
            }
            "flow" -> if (state.flow.isNotEmpty()) item(key = id) { Column {
                // Uses the config's flow title and subtitle when given, otherwise the default
                // title and no subtitle.
                SectionHeader(home?.flowTitle ?: "Mix pra você", home?.flowSubtitle, Modifier)
                CardRow(state.flow) { track -> CoverCard(track.cover, track.title, track.artist) { onPlayTrack(track) } }
            } }
            "albums" -> if (state.albums.isNotEmpty()) item(key = id) { Column {
                SectionHeader("Lançamentos", null, Modifier)
                CardRow(state.albums) { album ->
                    CoverCard(album.resolvedCover(), album.resolvedTitle(), album.resolvedArtist()) {
                        // The card opens the route that routeOf builds for the album. The artist,
                        // genre and decade cards below do the same for their own items.
                        onOpenPlaylist(routeOf(album)!!)
                    }
                }
            } }
            "artists" -> if (state.artists.isNotEmpty()) item(key = id) { Column {
                SeeAllHeader("Artistas para você", null) { onSeeAllArtists(NavItem.Search) }
                CardRow(state.artists) { artist ->
                    ArtistCard(artist, false, { onOpenPlaylist(routeOf(artist)!!) }, Modifier)
                }
            } }
            "genres" -> if (state.genres.isNotEmpty()) item(key = id) { Column {
                SectionHeader("Gêneros", null, Modifier)
                CardRow(state.genres) { genre ->
                    CoverCard(genre.resolvedImage(), genre.resolvedName(), null) {
                        onOpenPlaylist(routeOf(genre)!!)
                    }
                }
            } }
            "decades" -> if (state.decades.isNotEmpty()) item(key = id) { Column {
                SectionHeader("Décadas", null, Modifier)
                CardRow(state.decades) { decade ->
                    CoverCard(decade.resolvedImage(), decade.resolvedLabel(), null) {
                        onOpenPlaylist(routeOf(decade)!!)
                    }
                }
            } }
        }
    }
    item(key = "end") { Spacer(Modifier.height(24.dp)) }
}

/** Grey blocks in the shape of the feed while its first load runs. */
fun LazyListScope.homeSkeleton() {
    // Follows the feed's layout: a header-width bar, then three section blocks, each with a title
    // bar and four cover squares.
    item { SkeletonBlock(Modifier.fillMaxWidth(0.6f).height(28.dp)) }
    items(3) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            SkeletonBlock(Modifier.fillMaxWidth(0.4f).height(20.dp))
            // Scrolling is off, since the placeholder row has nothing to reveal.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp), userScrollEnabled = false) {
                items(4) { SkeletonBlock(Modifier.width(140.dp).height(140.dp)) }
            }
        }
    }
}

@Composable
private fun SkeletonBlock(modifier: Modifier) {
    Box(modifier.clip(RoundedCornerShape(10.dp)).background(AppColors.surface))
}

/**
 * The section header and the "Ver tudo" link share a Box, with the link aligned to the right end
 * over the header's row.
 */
@Composable
private fun SeeAllHeader(title: String, subtitle: String?, onSeeAll: () -> Unit) {
    Box(Modifier.fillMaxWidth()) {
        SectionHeader(title, subtitle, Modifier)
        Text(
            "Ver tudo",
            Modifier.align(androidx.compose.ui.Alignment.CenterEnd).clickable(onClick = onSeeAll).padding(horizontal = 20.dp, vertical = 8.dp),
            color = AppColors.accent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
private fun PlayingMark() {
    Text("Tocando", color = AppColors.accent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
}

/**
 * The horizontal row behind every card section here and on the explore tab. The 16 dp content
 * padding insets the first and last card while the row still scrolls to the edges.
 */
@Composable
internal fun <T> CardRow(values: List<T>, card: @Composable (T) -> Unit) {
    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        items(values) { card(it) }
    }
}

/**
 * A fixed 140 dp column, so every card in a row lines up over a cover of the same 140 dp square.
 */
@Composable
internal fun CoverCard(cover: String, title: String, subtitle: String?, onClick: () -> Unit) {
    // Clip comes before clickable, so the ripple stays inside the rounded card. The bottom padding
    // lies inside the tap area.
    Column(Modifier.width(140.dp).clip(RoundedCornerShape(10.dp)).clickable(onClick = onClick).padding(bottom = 6.dp)) {
        CoverImage(cover, 140.dp, 10.dp)
        Spacer(Modifier.height(6.dp))
        Text(title, color = AppColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // A null or blank subtitle adds no line, so genre and decade cards show only their title.
        if (!subtitle.isNullOrBlank()) {
            Text(subtitle, color = AppColors.textSecondary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
