/*
 * Draws one NavigationBarItem per NavItem entry, so a new entry adds a tab. Each tab's tint colors
 * both its icon and its label, and the indicator is transparent, so the color alone marks the
 * selected tab.
 */
package app.ui.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.compose.AppColors
import app.playback.NavItem
import app.ui.composables.NavItemContent

/** The bottom bar's four tabs, in NavItem order; the selected one shows its filled icon in the accent. */
@Composable
fun RowScope.BottomBarItems(selectedTab: NavItem, onTabSelected: (NavItem) -> Unit) {
    // entries keeps declaration order, which is the tabs' left-to-right order.
    for (tab in NavItem.entries) {
        val selected = tab == selectedTab
        val tint = if (selected) AppColors.accent else AppColors.textSecondary
        NavigationBarItem(
            selected = selected,
            onClick = { onTabSelected(tab) },
            icon = { NavItemContent(tab, selected, false, tint, 0)() },
            label = { Text(tab.label, color = tint) },
            colors = NavigationBarItemDefaults.colors(indicatorColor = Color.Transparent),
        )
    }
}
