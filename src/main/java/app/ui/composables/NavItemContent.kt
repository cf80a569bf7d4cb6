/*
 * Draws one bottom-navigation item for a tab, either as icon content (variant 0 and any unknown
 * variant) or as text (variant 1). The icon variants pick a drawable for each NavItem, switch to
 * the filled or alternate drawable when the item is selected or compact, and pass it to
 * MusicHelpers.showLabel with the tab label and tint. The text variant uses fixed strings per tab
 * instead of tab.label, so renaming a tab's label does not change this text.
 */
package app.ui.composables

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.playback.NavItem
import app.ui.util.MusicHelpers
import site.selmetec.music.R

// Icon and label content of a bottom navigation item; the filled icon is used while selected or compact.
class NavItemContent(
    private val tab: NavItem,
    private val selected: Boolean,
    private val compact: Boolean,
    private val iconTint: Color,
    private val variant: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (variant) {
            0 -> {
                val active = selected || compact
                val iconRes = when (tab) {
                    NavItem.Home -> if (active) R.drawable.astra_icon_home_filled else R.drawable.astra_icon_home
                    // Explore has no filled drawable here; when active it swaps to the radio icon
                    // instead.
                    NavItem.Explore -> if (active) R.drawable.astra_icon_radio else R.drawable.astra_icon_explore
                    NavItem.Search -> if (active) R.drawable.astra_icon_search_filled else R.drawable.astra_icon_search
                    NavItem.Library -> if (active) R.drawable.astra_icon_library_filled else R.drawable.astra_icon_library
                }
                // Only this branch passes box = 24f; the fallback branch leaves the box size to
                // showLabel's default.
                MusicHelpers.showLabel(
                    iconRes,
                    tab.label,
                    tint = iconTint,
                    box = 24f,
                )
            }
            1 -> {
                val lbl = when (tab) {
                    NavItem.Home -> "Início"
                    NavItem.Explore -> "Explorar"
                    NavItem.Search -> "Buscar"
                    NavItem.Library -> "Biblioteca"
                }
                // Selected or compact items get SemiBold text and all others Light; for example,
                // an unselected item in a non-compact bar renders Light.
                var boldHi = selected || compact
                // maxLines = 1 keeps long labels from wrapping under the icon at 11.sp.
                Text(
                    text = lbl,
                    color = iconTint,
                    fontSize = 11.sp,
                    fontWeight = if (boldHi) FontWeight.SemiBold else FontWeight.Light,
                    maxLines = 1,
                )
            }
            else -> {
                // This is the same drawable mapping as variant 0, written inline, but without the
                // box size argument.
                val iconRes = when (tab) {
                    NavItem.Home -> if (selected || compact) R.drawable.astra_icon_home_filled else R.drawable.astra_icon_home
                    NavItem.Explore -> if (selected || compact) R.drawable.astra_icon_radio else R.drawable.astra_icon_explore
                    NavItem.Search -> if (selected || compact) R.drawable.astra_icon_search_filled else R.drawable.astra_icon_search
                    NavItem.Library -> if (selected || compact) R.drawable.astra_icon_library_filled else R.drawable.astra_icon_library
                }
                MusicHelpers.showLabel(iconRes, tab.label, tint = iconTint)
            }
        }
    }
}
