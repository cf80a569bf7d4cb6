package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import app.compose.AppColors
import app.compose.host
import app.screen.SettingsRow

/** Composables in the compiled form that the first commit's settings list (ScreenContent variant 3) calls. */
object ComposeUtils {
    /**
     * One row of the settings list: [SettingsRow] with [title] over [subtitle]; a tap runs [onClick].
     * [color] is a packed Color, used unless bit 4 of [default] leaves it out (then the text colour).
     */
    @JvmStatic
    fun settingsRow(title: String, subtitle: String, color: Long, onClick: () -> Any?, composer: Composer, changed: Int, default: Int) {
        val rowColor = if ((default and 4) != 0) AppColors.textPrimary else Color(color.toULong())
        composer.host(1262011452) { SettingsRow(title, subtitle, rowColor) { onClick() } }
    }
}
