package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import app.compose.AppColors
import app.ui.icons.AppIcon
import coil.compose.AsyncImage
import site.selmetec.music.R

/** A cover or photo from [url], [size] square with rounded corners, over a plain surface while it loads. */
@Composable
fun CoverImage(url: String?, size: Dp, cornerRadius: Dp) {
    val shape = RoundedCornerShape(cornerRadius)
    Box(Modifier.size(size).clip(shape).background(AppColors.surface, shape)) {
        if (!url.isNullOrBlank()) {
            AsyncImage(model = url, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
    }
}

/** A playlist's cover from [url] filling [modifier]'s box, its corners rounded by [cornerRadius]. */
@Composable
fun PlaylistCover(url: String, modifier: Modifier = Modifier, cornerRadius: Dp) {
    val shape = RoundedCornerShape(cornerRadius)
    AsyncImage(model = url, contentDescription = null, modifier = modifier.clip(shape).background(AppColors.surface, shape), contentScale = ContentScale.Crop)
}

/** A track's cover filling its box; without one a note icon stands in, in the accent while [highlighted]. */
@Composable
fun TrackCover(cover: String?, highlighted: Boolean, cornerRadius: Dp, placeholderIconSize: Dp) {
    val shape = RoundedCornerShape(cornerRadius)
    Box(Modifier.fillMaxSize().clip(shape).background(AppColors.surface, shape), contentAlignment = Alignment.Center) {
        if (cover.isNullOrBlank()) {
            AppIcon(R.drawable.astra_icon_play, tint = if (highlighted) AppColors.accent else Color.White.copy(alpha = 0.5f), size = placeholderIconSize)
        } else {
            AsyncImage(model = cover, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
    }
}

/** Which of the app's two logo images to show. */
enum class AppLogoKind { Full, Icon }
