package app.ui.util

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** One of the app's drawable icons, tinted, [size] dp square. */
@Composable
fun DrawableIcon(@DrawableRes id: Int, contentDescription: String?, modifier: Modifier?, tint: Color, size: Int) {
    Icon(painterResource(id), contentDescription, (modifier ?: Modifier).size(size.dp), tint = tint)
}
