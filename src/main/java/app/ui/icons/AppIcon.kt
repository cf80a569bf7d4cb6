package app.ui.icons

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp

/** One of the app's drawable icons, tinted, [size] square; it only decorates, so it has no description. */
@Composable
fun AppIcon(@DrawableRes res: Int, modifier: Modifier = Modifier, tint: Color, size: Dp) {
    Icon(painterResource(res), contentDescription = null, modifier = modifier.size(size), tint = tint)
}
