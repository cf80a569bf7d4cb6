package app.playback

import app.ui.flow.AppNavigator

/** Opens [tab] as the shell's tab bar does: one copy of it on the stack, its state kept. */
fun selectTab(navigator: AppNavigator, tab: NavItem) {
    navigator.navigate(tab.route) { NavConfigLambda.INSTANCE_14(this) }
}
