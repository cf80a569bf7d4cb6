package app.compose

import androidx.compose.ui.graphics.Color

/** The app's palette: a dark background with a green accent. */
object AppColors {
    val primary = Color(0xFF2EF07A)
    val accent = primary
    val background = Color(0xFF050706)
    val surface = Color(0xFF101612)
    val text = Color(0xFFF2F5F3)
    val secondary = Color(0xFFA7B0AA)
    val secondaryText = secondary
}
