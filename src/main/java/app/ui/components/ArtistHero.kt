/*
 * Lays out the head of an artist's page and its two round playback buttons. ArtistHero stacks a
 * circular photo, a small label, the name and the caller's action slot in a centered column.
 * PlaybackButtons puts a shuffle button and a larger play button side by side. Both are drawn by
 * RoundButton, a circle that grows while pressed and whose background fades while loading.
 */
package app.ui.components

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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.AppColors
import app.ui.interaction.ClickShape
import app.ui.interaction.shapeClickable
import site.selmetec.music.R

/**
 * The top of an artist's page: the round photo, [label] (what the page is) and the name, then
 * [actions] (the follow and play buttons). A null [modifier] is the plain one.
 */
@Composable
fun ArtistHero(name: String, cover: String, label: String, modifier: Modifier?, actions: @Composable () -> Unit) {
    // A null modifier falls back to the plain Modifier, which is what ArtistHeaderItem passes.
    Column(
        (modifier ?: Modifier).fillMaxWidth().padding(start = 20.dp, end = 20.dp, top = 56.dp, bottom = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The corner radius is half the 168 dp size, so CoverImage's rounded square is already a
        // full circle.
        Box(Modifier.clip(CircleShape)) { CoverImage(cover, 168.dp, 84.dp) }
        Spacer(Modifier.height(16.dp))
        Text(label, color = AppColors.textSecondary, fontSize = 13.sp)
        // A long name wraps to at most two centered lines.
        Text(name, style = AppColors.headerTitleStyle, textAlign = TextAlign.Center, maxLines = 2)
        Spacer(Modifier.height(16.dp))
        actions()
    }
}

/** The shuffle and play buttons of a page's tracks, round, play the larger; [loading] dims them. */
@Composable
fun PlaybackButtons(onPlay: () -> Unit, onShuffle: () -> Unit, modifier: Modifier, loading: Boolean) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        RoundButton(R.drawable.astra_icon_shuffle, "Aleatório", 48, AppColors.surface.copy(alpha = 0.65f), AppColors.textPrimary, loading, onShuffle)
        RoundButton(R.drawable.astra_icon_play, "Reproduzir", 56, AppColors.accent, AppColors.onAccent, loading, onPlay)
    }
}

@Composable
private fun RoundButton(
    icon: Int,
    label: String,
    size: Int,
    background: androidx.compose.ui.graphics.Color,
    tint: androidx.compose.ui.graphics.Color,
    loading: Boolean,
    onClick: () -> Unit,
) {
    // shapeClickable comes before size and background, so its 1.08 press scale enlarges the whole
    // drawn circle; while loading, the background's alpha becomes 0.4.
    Box(
        Modifier.shapeClickable(CircleShape, ClickShape.Circle, onClick = onClick).size(size.dp).clip(CircleShape)
            .background(if (loading) background.copy(alpha = 0.4f) else background),
        contentAlignment = Alignment.Center,
    ) {
        // The icon is half the button by integer division: 24 dp in the 48 dp shuffle, 28 dp in
        // the 56 dp play.
        Icon(painterResource(icon), contentDescription = label, modifier = Modifier.size((size / 2).dp), tint = tint)
    }
}
