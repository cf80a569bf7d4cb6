package app.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The app's palette: a dark background with a green accent. */
object AppColors {
    val primary = Color(0xFF2EF07A)
    val accent = primary
    val accentSoft = Color(0xFF8CF7B5)
    val onAccent = Color(0xFF031109)
    val background = Color(0xFF050706)
    val surface = Color(0xFF101612)
    val surfaceLight = Color(0xFFE9EEEA)
    val text = Color(0xFFF2F5F3)
    val textPrimary = text
    val titleText = text
    val secondary = Color(0xFFA7B0AA)
    val secondaryText = secondary
    val mutedSurface = Color(0xFF1C2420)
    val barBackground = Color(0xFF0B100D)
    val textSecondary = secondary
    val headerTitleStyle = TextStyle(color = text, fontSize = 24.sp, fontWeight = FontWeight.Bold)
    val sectionTitleStyle = TextStyle(color = text, fontSize = 20.sp, fontWeight = FontWeight.Bold)

    // The names that the album and list rows use.
    @get:JvmName("getAccentUpper") val Accent = accent
    @get:JvmName("getOnAccentUpper") val OnAccent = onAccent
    @get:JvmName("getBackgroundUpper") val Background = background
    @get:JvmName("getTextPrimaryUpper") val TextPrimary = textPrimary
    @get:JvmName("getTextSecondaryUpper") val TextSecondary = textSecondary
    @get:JvmName("getSurfaceUpper") val Surface = surface

    // The names that now playing's sheets and rows use.
    val AccentLight = accentSoft
    val SheetBackground = barBackground
    val TextMuted = Color(0xFF7D8781)

    // The names that the playlist editor and the invite card use.
    val Outline = accent
    val Highlight = accentSoft
    @get:JvmName("getPrimaryUpper") val Primary = primary
    @get:JvmName("getTextUpper") val Text = text
    val Muted = TextMuted
}
