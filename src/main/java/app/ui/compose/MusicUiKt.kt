/*
 * Builds the Compose pieces of a music app's user interface: artist tiles and rows, track rows, a
 * mini player card, the bottom navigation bar, a search field with a voice button, the profile
 * avatar, the logo, section headers and the home screen that arranges them. Every composable gets
 * its data as parameters and reports user actions upward through callbacks. Only the home filter
 * selection and each view's interaction source are remembered locally. HomeTopBar draws its avatar
 * with ProfileAvatar, ProfileAvatar falls back to AppLogo, and SearchField places
 * VoiceSearchButton in its trailing slot. The file-wide opt-in covers experimental foundation APIs
 * used here, such as basicMarquee.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package app.ui.compose

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.avatar.AvatarOptions
import app.ui.components.AppLogoKind
import app.ui.components.CoverImage
import app.ui.components.FilterChipItem
import app.ui.components.TrackCover
import app.ui.components.WaveformStyle
import app.home.HomeUiState
import app.ui.home.homeFeed
import app.ui.home.homeSkeleton
import app.ui.icons.AppIcon
import app.ui.interaction.ClickShape
import app.ui.interaction.pressScale
import app.ui.interaction.rememberAppInteractionSource
import app.ui.interaction.rememberIsHighlighted
import app.ui.interaction.shapeClickable
import app.ui.interaction.softClickable
import app.ui.navigation.BottomBarItems
import app.playback.NavItem as MainTab
import app.compose.AppColors as AppPalette
import coil.compose.AsyncImage
import site.selmetec.music.R
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.TrackDto
import java.util.Calendar

/**
 * Draws a circular artist cover with the name centered below it, and a white check badge on the
 * cover's top-end corner when selected. The whole column is the tap target; indication is null, so
 * no ripple is drawn and press feedback comes only from pressScale.
 */
@Composable
fun ArtistCard(artist: ArtistDto, selected: Boolean, onClick: () -> Unit, modifier: Modifier) {
    // This one source feeds both the column's clickable and the inner pressScale, so a press
    // anywhere on the column, the label included, reaches the cover's press effect.
    val interactionSource = rememberAppInteractionSource()
    Column(
        modifier = modifier
            .clickable(interactionSource = interactionSource, indication = null, role = Role.Button, onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.pressScale(interactionSource, CircleShape, ClickShape.Circle, 1.12f),
            contentAlignment = Alignment.Center
        ) {
            // A corner radius of half the size rounds the cover into a circle: 100dp gives a 50dp
            // radius.
            val coverSize = 100.dp
            CoverImage(artist.resolvedCover(), size = coverSize, cornerRadius = coverSize / 2)
            if (selected) {
                // The badge is aligned inside the cover Box rather than the Column, so it overlaps
                // the image instead of taking layout space.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 2.dp, end = 2.dp)
                        .size(24.dp)
                        .clip(CircleShape)
                        .background(Color.White),
                    contentAlignment = Alignment.Center
                ) {
                    AppIcon(R.drawable.astra_icon_check, tint = AppPalette.onAccent, size = 14.dp)
                }
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The name fills the column width so the center alignment applies, and it ellipsizes after
        // two lines.
        Text(
            text = artist.resolvedName(),
            modifier = Modifier.fillMaxWidth(),
            color = AppPalette.textPrimary,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Wraps the shared bar items in a black NavigationBar, which reserves space for the system
 * navigation area through the default window insets.
 */
@Composable
fun BottomNavigationBar(selectedTab: MainTab, onTabSelected: (MainTab) -> Unit, modifier: Modifier) {
    NavigationBar(
        modifier = modifier,
        containerColor = Color.Black,
        windowInsets = NavigationBarDefaults.windowInsets
    ) {
        BottomBarItems(selectedTab, onTabSelected)
    }
}

/**
 * A chip counts as selected when its label equals selected exactly, so duplicate labels in options
 * would all appear selected together. Tapping a chip returns its label through onSelect, and the
 * caller must feed the new value back in as selected.
 */
@Composable
fun FilterChipRow(
    options: List<String>,
    selected: String,
    modifier: Modifier,
    onSelect: (String) -> Unit
) {
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Items carry no key, so each chip is tracked by its position in options.
        items(options) { option ->
            FilterChipItem(label = option, selected = option == selected, onClick = { onSelect(option) })
        }
    }
}

/**
 * Lays out the avatar, a title that takes the remaining width, and search and add buttons at the
 * end. Passing a null onAvatarClick leaves the avatar without a click target.
 */
@Composable
fun HomeTopBar(
    userName: String,
    title: String,
    onAction: () -> Unit,
    onAdd: () -> Unit,
    modifier: Modifier,
    avatarPreset: String?,
    avatarUrl: String?,
    onAvatarClick: (() -> Unit)?
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ProfileAvatar(userName, Modifier, avatarPreset, avatarUrl, onAvatarClick, 48.dp)
        // weight(1f) gives the title all space left after the fixed-size avatar and buttons, so a
        // long title ellipsizes instead of pushing the buttons off screen.
        Text(
            text = title,
            modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppPalette.headerTitleStyle.copy(fontSize = 22.sp)
        )
        IconButton(onClick = onAction, modifier = Modifier.size(40.dp)) {
            AppIcon(R.drawable.astra_icon_search, tint = AppPalette.textPrimary, size = 22.dp)
        }
        // This button sets its accessibility description through semantics; the search button
        // relies on whatever AppIcon provides.
        IconButton(onClick = onAdd, modifier = Modifier.size(40.dp).semantics { contentDescription = "Adicionar" }) {
            AppIcon(R.drawable.astra_icon_add, tint = AppPalette.textPrimary, size = 22.dp)
        }
    }
}

/**
 * Chooses the full or icon logo from kind. With a height the image takes exactly that height;
 * without one it fills the width, and in both cases maxHeight caps it. ContentScale.Fit keeps the
 * drawable's aspect ratio inside those bounds.
 */
@Composable
fun AppLogo(modifier: Modifier, kind: AppLogoKind, maxHeight: Dp, height: Dp?) {
    val logoRes = when (kind) {
        AppLogoKind.Full -> R.drawable.astra_logo_full
        AppLogoKind.Icon -> R.drawable.astra_logo_icon
    }
    Image(
        painter = painterResource(logoRes),
        contentDescription = "ASTRA MUSIC",
        modifier = modifier.heightIn(max = maxHeight)
            .then(if (height != null) Modifier.height(height) else Modifier.fillMaxWidth()),
        contentScale = ContentScale.Fit
    )
}

/**
 * Stacks three layers in one rounded card: the playing glow, a darkening horizontal gradient, then
 * the content row and waveform. Tapping the card calls onClick, while the heart, queue, next and
 * play or pause controls each call their own callback.
 */
@Composable
fun MiniPlayer(
    track: TrackDto,
    isPlaying: Boolean,
    progress: Float,
    onClick: () -> Unit,
    onPlayPause: () -> Unit,
    modifier: Modifier,
    onNext: () -> Unit,
    onQueue: () -> Unit,
    onFavorite: () -> Unit,
    onDismiss: () -> Unit
) {
    // One shape serves shadow, clip, border and click area, so their outlines match.
    val shape = RoundedCornerShape(14.dp)
    // The shadow comes before clip so it is drawn outside the clipped region; moving clip first
    // would cut the shadow off.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .shadow(10.dp, shape)
            .clip(shape)
            .border(1.dp, AppPalette.accent.copy(alpha = 0.28f), shape)
            .softClickable(shape, onClick = onClick)
    ) {
        // matchParentSize sizes the glow and gradient to the Box as measured from the Column, so
        // these layers never change the card's size.
        PlayingGlow(isPlaying, Modifier.matchParentSize(), AppPalette.accent)
        // Drawn after the glow, this gradient layer darkens it under the content, with the opaque
        // end on the left behind the cover and titles.
        Box(
            modifier = Modifier.matchParentSize().background(
                Brush.horizontalGradient(
                    listOf(Color(0xE608120C), Color(0x99101810), Color(0x66101810))
                )
            )
        )
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier.fillMaxWidth().height(58.dp).padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The bordered Box clips to the same 8dp corners the cover uses, so the border
                // traces the image edge.
                Box(
                    modifier = Modifier
                        .size(42.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .border(1.dp, AppPalette.accent.copy(alpha = 0.4f), RoundedCornerShape(8.dp))
                ) {
                    CoverImage(track.cover, size = 42.dp, cornerRadius = 8.dp)
                }
                Column(modifier = Modifier.weight(1f).padding(horizontal = 10.dp)) {
                    Text(
                        text = track.title,
                        color = AppPalette.textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Text(
                        text = track.artist,
                        color = AppPalette.textSecondary,
                        fontWeight = FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                IconButton(onClick = { onFavorite() }, modifier = Modifier.size(36.dp)) {
                    AppIcon(R.drawable.astra_icon_heart, tint = AppPalette.textPrimary, size = 20.dp)
                }
                IconButton(onClick = { onQueue() }, modifier = Modifier.size(36.dp)) {
                    AppIcon(R.drawable.astra_icon_queue, tint = AppPalette.textPrimary, size = 20.dp)
                }
                IconButton(onClick = { onNext() }, modifier = Modifier.size(36.dp)) {
                    AppIcon(R.drawable.astra_icon_next, tint = AppPalette.textPrimary, size = 20.dp)
                }
                // The control is filled with full accent while paused and with a faint accent when
                // playing, and the icon tint swaps with it so it stays visible on either fill.
                Box(
                    modifier = Modifier
                        .shapeClickable(CircleShape, ClickShape.Circle, onClick = onPlayPause)
                        .size(38.dp)
                        .clip(CircleShape)
                        .background(if (isPlaying) AppPalette.accent.copy(alpha = 0.18f) else AppPalette.accent),
                    contentAlignment = Alignment.Center
                ) {
                    AppIcon(
                        if (isPlaying) R.drawable.astra_icon_pause else R.drawable.astra_icon_play,
                        tint = if (isPlaying) AppPalette.accentSoft else AppPalette.onAccent,
                        size = 20.dp
                    )
                }
            }
            // progress is clamped before drawing: 1.3 becomes 1.0 and -0.2 becomes 0.0.
            AudioWaveform(
                isPlaying = isPlaying,
                modifier = Modifier.fillMaxWidth().height(20.dp).padding(horizontal = 10.dp, vertical = 2.dp),
                color = AppPalette.accentSoft,
                progress = progress.coerceIn(0.0f, 1.0f),
                style = WaveformStyle.Waveform
            )
            Spacer(modifier = Modifier.height(4.dp))
        }
    }
}

/**
 * Picks what fills the circular avatar, draws an accent ring whenever the preset key resolves to a
 * drawable, and becomes clickable only when onClick is given.
 */
@Composable
fun ProfileAvatar(
    name: String,
    modifier: Modifier,
    presetKey: String?,
    photoUrl: String?,
    onClick: (() -> Unit)?,
    size: Dp
) {
    val clickModifier = if (onClick != null) {
        Modifier.shapeClickable(CircleShape, ClickShape.Circle, onClick = onClick)
    } else {
        Modifier
    }
    // resIdFor can yield null, which the code treats as a key with no drawable.
    val presetRes = AvatarOptions.resIdFor(presetKey)
    // Click handling and the 3dp padding come before size, so the Box takes size plus 6dp and the
    // padding ring is tappable too: a 48dp avatar occupies 54dp.
    Box(
        modifier = modifier.then(clickModifier)
            .padding(3.dp)
            .size(size)
            .clip(CircleShape)
            .background(Color.White.copy(alpha = 0.08f))
            .then(if (presetRes != null) Modifier.border(1.5.dp, AppPalette.accent, CircleShape) else Modifier),
        contentAlignment = Alignment.Center
    ) {
        // A non-blank photo wins when the preset key is null, blank, "custom" in any letter case,
        // or has no drawable. For example, key "custom" plus a photo shows the photo, while a
        // resolvable key plus a photo shows the preset.
        if (photoUrl != null && !photoUrl.isBlank() &&
            (presetKey == null || presetKey.isBlank() || presetKey.equals("custom", ignoreCase = true) || presetRes == null)
        ) {
            AsyncImage(
                model = photoUrl,
                contentDescription = "Perfil",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else if (presetRes != null) {
            // Presets are inset by 5% of size, 2.4dp for a 48dp avatar, and fitted rather than
            // cropped.
            Image(
                painter = painterResource(presetRes),
                contentDescription = "Perfil",
                modifier = Modifier.fillMaxSize().padding(size * 0.05f).clip(CircleShape),
                contentScale = ContentScale.Fit
            )
        } else if (photoUrl != null && !photoUrl.isBlank()) {
            AsyncImage(
                model = photoUrl,
                contentDescription = "Perfil",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            // With no photo and no preset, the icon logo fills 70% of the avatar, 33.6dp at 48dp,
            // given as both cap and exact height.
            val logoSize = size * 0.7f
            AppLogo(Modifier, AppLogoKind.Icon, logoSize, logoSize)
        }
    }
}

/**
 * Shows the title and, below it, a subtitle only when the subtitle is non-null and not blank.
 */
@Composable
fun SectionHeader(title: String, subtitle: String? = null, modifier: Modifier = Modifier) {
    Column(modifier = modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
        Text(text = title, style = AppPalette.sectionTitleStyle)
        if (subtitle != null && !subtitle.isBlank()) {
            Text(
                text = subtitle,
                color = AppPalette.textSecondary,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * A track row whose highlighted state comes from rememberIsHighlighted on its own interaction
 * source. While highlighted it gains a white border and tint, and the title and default trailing
 * icon turn accent. A null onLongClick leaves only taps handled.
 */
@Composable
fun TrackRow(
    track: TrackDto,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    trailing: (@Composable () -> Unit)? = null,
    onLongClick: (() -> Unit)? = null
) {
    val interactionSource = rememberAppInteractionSource()
    val highlighted = rememberIsHighlighted(interactionSource)
    // indication is null, so the highlight drawn below is the only visual feedback for this row.
    val clickModifier = modifier.fillMaxWidth().combinedClickable(
        interactionSource = interactionSource,
        indication = null,
        onLongClick = onLongClick,
        onClick = onClick
    )
    // The highlight's 8dp margin sits inside the click area, so it looks inset while the whole
    // width still responds to taps.
    val highlightModifier = if (highlighted) {
        val shape = RoundedCornerShape(12.dp)
        Modifier
            .padding(horizontal = 8.dp, vertical = 2.dp)
            .border(2.5.dp, Color.White.copy(alpha = 0.95f), shape)
            .background(Color.White.copy(alpha = 0.14f), shape)
    } else {
        Modifier
    }
    // Order matters: click area, then highlight frame, then inner padding, so the content keeps
    // the same padding whether or not the frame is drawn.
    Row(
        modifier = clickModifier.then(highlightModifier).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier.size(48.dp)) {
            TrackCover(track.cover, highlighted, cornerRadius = 6.dp, placeholderIconSize = 22.dp)
        }
        Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
            // basicMarquee scrolls text that overflows its single line, instead of ellipsizing it.
            Text(
                text = track.title,
                modifier = Modifier.basicMarquee(),
                color = if (highlighted) AppPalette.accent else AppPalette.textPrimary,
                fontWeight = FontWeight.Medium,
                maxLines = 1
            )
            Text(
                text = track.artist,
                modifier = Modifier.basicMarquee(),
                color = AppPalette.textSecondary,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // A supplied trailing composable replaces the default more icon entirely.
        if (trailing != null) {
            trailing()
        } else {
            AppIcon(
                R.drawable.astra_icon_more,
                tint = if (highlighted) AppPalette.accent else AppPalette.textSecondary,
                size = 20.dp
            )
        }
    }
}

/**
 * Shows one of three states: a skeleton list while loading with no data, an error panel with retry
 * when loading ended with no data, or the feed whenever at least one of the four home lists has
 * items. The feed gets the enabled section ids, greeting, filter state and all callbacks.
 */
@Composable
fun HomeScreen(
    state: HomeUiState,
    contentPadding: PaddingValues,
    highlightIndex: Int,
    avatarPreset: String?,
    avatarUrl: String?,
    displayNameOverride: String,
    onProfileClick: () -> Unit,
    onRetry: () -> Unit,
    onOpenPlaylist: (String) -> Unit,
    onSelectTab: (MainTab) -> Unit,
    onSeeAllTracks: (MainTab) -> Unit,
    onSeeAllArtists: (MainTab) -> Unit,
    onPlayTrack: (TrackDto) -> Unit
) {
    // The filter selection survives recomposition through remember and starts at the first filter
    // label; homeFeed receives the MutableState itself, so it can both read and change it.
    val selectedFilter = remember { mutableStateOf("Tudo") }
    val filters = listOf("Tudo", "M\u00fasicas", "Mixes", "Novidades")
    // A missing config, home or section list yields an empty list, which makes isSectionEnabled
    // return false for every id.
    val enabledSectionIds = state.config?.home?.sections
        ?.filter { it.enabled }
        ?.map { section -> section.id }
        ?: emptyList()
    val isSectionEnabled: (String) -> Boolean = { id -> id in enabledSectionIds }
    val recentSource = state.recent
    // Keyed on the source list, so the first 12 recent items are recomputed only when state.recent
    // is a different list.
    val recent = remember(recentSource) { recentSource.take(12) }
    // A blank override falls back to the user name from state.
    val displayName = if (displayNameOverride.isBlank()) state.userName else displayNameOverride
    // The hour is read only when displayName changes or the screen first composes, so the period
    // text stays as computed until then.
    val greeting = remember(displayName) {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Hours 5 to 11 give the morning greeting, 12 to 17 the afternoon one, and everything
        // else, including 0 to 4, the night one. At hour 4 the night greeting is chosen.
        val period = if (5 <= hour && hour < 12) {
            "Bom dia"
        } else if (12 <= hour && hour < 18) {
            "Boa tarde"
        } else {
            "Boa noite"
        }
        // Takes the first whitespace-separated word: "  alex  kim " trims to "alex kim" and yields
        // "alex", capitalized below to "Alex". A blank name splits into a single empty string, so
        // the greeting is the period alone.
        var firstName = displayName.trim().split(Regex("\\s+")).firstOrNull() ?: ""
        if (firstName.isNotEmpty()) {
            firstName = firstName.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
        }
        if (!firstName.isBlank()) "$period, $firstName" else period
    }
    // The first non-space character of the name, uppercased; a blank name gives "A".
    val initial = displayName.trim().firstOrNull()?.uppercaseChar()?.toString() ?: "A"
    // Content exists when any of recent, flow, artists or albums has items.
    val hasContent = !(recentSource.isEmpty() && state.flow.isEmpty() &&
        state.artists.isEmpty() && state.albums.isEmpty())

    // Checking hasContent here keeps an already loaded feed on screen during a refresh instead of
    // swapping it for the skeleton.
    if (state.loading && !hasContent) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().background(Color.Transparent).padding(contentPadding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            homeSkeleton()
        }
        return
    }

    // A null state.error falls back to a generic could-not-load message; the retry button only
    // calls onRetry.
    if (!state.loading && !hasContent) {
        Box(
            modifier = Modifier.fillMaxSize().padding(contentPadding).padding(32.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = state.error ?: "N\u00e3o foi poss\u00edvel carregar a home",
                    color = AppPalette.textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "Verifique a conex\u00e3o e tente de novo.",
                    color = AppPalette.textSecondary,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(20.dp))
                Button(
                    onClick = onRetry,
                    shape = RoundedCornerShape(24.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AppPalette.accent, contentColor = Color.Black)
                ) {
                    Text(text = "Tentar novamente")
                }
            }
        }
        return
    }

    // Here contentPadding is applied as list padding rather than a modifier, so items scroll under
    // the padded area.
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(Color.Transparent),
        contentPadding = contentPadding
    ) {
        homeFeed(
            isSectionEnabled, state, recent, enabledSectionIds, greeting, initial, avatarPreset, avatarUrl,
            onProfileClick, filters, selectedFilter, onOpenPlaylist, onSelectTab, onSeeAllTracks,
            onSeeAllArtists, highlightIndex, onPlayTrack
        )
    }
}

/**
 * Animates the button to 1.06 scale over 220ms while listening and back to 1.0 otherwise. The icon
 * is 40% of size: 36dp gives 14.4dp.
 */
@Composable
fun VoiceSearchButton(onClick: () -> Unit, listening: Boolean, modifier: Modifier, size: Dp) {
    val scale by animateFloatAsState(
        targetValue = if (listening) 1.06f else 1.0f,
        animationSpec = tween(220),
        label = "mic-scale"
    )
    val iconSize = size * 0.4f
    Box(
        modifier = modifier
            .shapeClickable(CircleShape, ClickShape.Circle, onClick = onClick)
            .size(size)
            .scale(scale),
        contentAlignment = Alignment.Center
    ) {
        // Listening raises the glow center's alpha from 0.12 to 0.28, and the border switches from
        // 70% to full accent.
        val glowColor = if (listening) {
            AppPalette.accent.copy(alpha = 0.28f)
        } else {
            AppPalette.accent.copy(alpha = 0.12f)
        }
        // The radial gradient runs from the glow color at the center to onAccent at the edge;
        // shadow comes before clip so it stays visible outside the circle.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .shadow(14.dp, CircleShape)
                .clip(CircleShape)
                .background(Brush.radialGradient(listOf(glowColor, AppPalette.onAccent)))
                .border(2.dp, if (listening) AppPalette.accent else AppPalette.accent.copy(alpha = 0.7f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.astra_icon_mic),
                contentDescription = "Comando de voz",
                modifier = Modifier.size(iconSize),
                tint = AppPalette.accent
            )
        }
    }
}

/**
 * Circular cover, bold name with an optional verified badge right after it, and a fixed artist
 * label underneath. The whole row is one tap target.
 */
@Composable
fun ArtistRow(artist: ArtistDto, onClick: () -> Unit, modifier: Modifier, verified: Boolean = false) {
    Row(
        modifier = modifier.fillMaxWidth().softClickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CoverImage(artist.resolvedCover(), size = 52.dp, cornerRadius = 26.dp)
        Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
            // The name has no weight, so the badge sits right after the text rather than at the
            // row's end.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = artist.resolvedName(),
                    color = AppPalette.textPrimary,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                if (verified) {
                    AppIcon(
                        R.drawable.astra_icon_verified,
                        modifier = Modifier.padding(start = 4.dp),
                        tint = AppPalette.accent,
                        size = 16.dp
                    )
                }
            }
            Text(
                text = "Artista",
                color = AppPalette.textSecondary,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * A controlled single-line field: its text is always value, and edits go out through
 * onValueChange. darkStyle switches container, text and hint colors and the corner radius from 4dp
 * to 8dp. The trailing slot shows a clear button while there is text, otherwise the voice button
 * when onVoiceSearch is given, otherwise nothing.
 */
@Composable
fun SearchField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    darkStyle: Boolean,
    onVoiceSearch: (() -> Unit)? = null,
    isListening: Boolean = false
) {
    val containerColor = if (darkStyle) AppPalette.surface else AppPalette.surfaceLight
    val textColor = if (darkStyle) AppPalette.textPrimary else AppPalette.onAccent
    val hintColor = if (darkStyle) AppPalette.textSecondary else Color(0xFF6A6A6A)
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth().clip(RoundedCornerShape(if (darkStyle) 8.dp else 4.dp)),
        placeholder = { Text(text = placeholder, color = hintColor) },
        leadingIcon = { AppIcon(R.drawable.astra_icon_search, tint = hintColor, size = 20.dp) },
        trailingIcon = {
            if (value.isNotEmpty()) {
                // Clearing calls onValueChange with an empty string, so the owner must update its
                // state for the field to empty.
                IconButton(onClick = { onValueChange("") }) {
                    AppIcon(R.drawable.astra_icon_close, tint = hintColor, size = 18.dp)
                }
            } else if (onVoiceSearch != null) {
                // The voice button replaces the clear button only while the field is empty, so
                // both are never visible at once.
                VoiceSearchButton(onVoiceSearch, isListening, Modifier, 36.dp)
            }
        },
        singleLine = true,
        colors = TextFieldDefaults.colors(
            focusedTextColor = textColor,
            unfocusedTextColor = textColor,
            focusedContainerColor = containerColor,
            unfocusedContainerColor = containerColor,
            cursorColor = AppPalette.accent,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent
        )
    )
}

/**
 * A full-width suggestion row: search icon, one-line label taking the free width, and an arrow
 * icon. Only the row as a whole is clickable.
 */
@Composable
fun SearchSuggestionRow(label: String, onClick: () -> Unit, modifier: Modifier) {
    Row(
        modifier = modifier.fillMaxWidth().softClickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AppIcon(R.drawable.astra_icon_search, tint = AppPalette.textSecondary, size = 20.dp)
        Text(
            text = label,
            modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
            color = AppPalette.textPrimary,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        AppIcon(R.drawable.astra_icon_arrow_top_left, tint = AppPalette.textSecondary, size = 18.dp)
    }
}
