package app.sidebar

import androidx.navigation.NavHostController
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.currentBackStackEntryAsState
import app.compose.AppColors
import app.compose.host
import app.playback.NavConfigLambda
import app.playback.NavItem
import app.ui.composables.NavItemContent
import app.ui.compose.VoiceSearchButton
import app.voice.VoiceInputState

/**
 * The side bar of the expanded layout (the bottom bar's place on wide screens): [title] on top,
 * then the four tabs; the current route's tab is marked. Below them, the voice button (a tap toggles
 * listening), which the shell keeps at the bottom on narrower screens.
 */
class SidebarContent(
    private val userInfo: VoiceInputState,
    private val title: String,
    private val appNavigator: NavHostController,
    private val isLoading: MutableState<Boolean>,
) : (ColumnScope, Composer, Int) -> Unit {

    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) = composer.host(1357300574) { Content() }

    @Composable
    private fun Content() {
        val entry by appNavigator.currentBackStackEntryAsState()
        Text(title, Modifier.padding(12.dp), color = AppColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        for (tab in NavItem.entries) {
            val selected = entry?.destination?.route == tab.route
            val tint = if (selected) AppColors.accent else AppColors.textSecondary
            NavigationRailItem(
                selected = selected,
                onClick = { appNavigator.navigate(tab.route) { NavConfigLambda.INSTANCE_14(this) } },
                icon = { NavItemContent(tab, selected, false, tint, 0)() },
                label = { Text(tab.label, color = tint) },
            )
        }
        VoiceSearchButton(userInfo.launch, userInfo.listening, Modifier.padding(top = 16.dp), 48.dp)
    }
}
