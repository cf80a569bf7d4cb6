package app.playback

import androidx.navigation.NavHostController


/** Opens [tab] as the shell's tab bar does: one copy of it on the stack, its state kept. */
fun selectTab(navigator: NavHostController, tab: NavItem) {
    navigator.navigate(tab.route) { NavConfigLambda.INSTANCE_14(this) }
}
