package app.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.compose.AppColors
import app.music.ui.BottomSpacer
import app.music.ui.TrackRowPlaceholder

/** The artist page's list items while its albums or top tracks load, and the space after the tracks. */
object ArtistListPlaceholders {
    /** Grey album covers in a row. */
    val albumsLoading: @Composable LazyItemScope.() -> Unit = {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            repeat(3) { Block(Modifier.size(132.dp)) }
        }
    }

    /** Grey track rows. */
    val tracksLoading: @Composable LazyItemScope.() -> Unit = {
        Column { repeat(4) { TrackRowPlaceholder() } }
    }

    /** The space below the last track. */
    val tracksFooter: @Composable LazyItemScope.() -> Unit = { BottomSpacer() }

    @Composable
    private fun Block(modifier: Modifier) {
        Box(modifier.clip(RoundedCornerShape(8.dp)).background(AppColors.surface))
    }
}
