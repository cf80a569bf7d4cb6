/*
 * Composes one of several small fixed pieces of content chosen by contentKind: two hint texts,
 * icons of size 20 or 22, an empty placeholder or a settings section.
 */
package app.lyrics.ui

import androidx.compose.material3.Text
import app.common.SettingsSection
import app.icons.AppIcon
import app.compose.AppColors
import site.selmetec.music.R

// Shared composable contents, selected by contentKind.
class SwitchContent(
    private val contentKind: Int
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        // Kinds 0, 7 and 8 draw the same empty placeholder, and only kind 3 uses the accent tint.
        // Kind 10 and every unlisted kind, including negatives, show SettingsSection.
        when (contentKind) {
            0 -> EmptyPlaceholder()
            1 -> Text("Nome da playlist", color = AppColors.HintText)
            2 -> Text("Descri\u00e7\u00e3o da playlist", color = AppColors.HintText)
            3 -> AppIcon(R.drawable.astra_icon_mic, tint = AppColors.Accent, size = 22)
            4 -> AppIcon(R.drawable.astra_icon_share, tint = AppColors.IconTint, size = 22)
            5 -> AppIcon(R.drawable.astra_icon_queue, tint = AppColors.IconTint, size = 22)
            6 -> AppIcon(R.drawable.astra_icon_devices, tint = AppColors.IconTint, size = 22)
            7 -> EmptyPlaceholder()
            8 -> EmptyPlaceholder()
            9 -> AppIcon(R.drawable.astra_icon_close, tint = AppColors.IconTint, size = 20)
            10 -> SettingsSection()
            else -> SettingsSection()
        }
    }
}
