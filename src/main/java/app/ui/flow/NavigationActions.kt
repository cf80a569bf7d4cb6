/*
 * Turns a click into one navigation step chosen by kind. Kinds 1, 4 to 9 and 12 pop the back
 * stack, kinds 3 and 10 open the account route, kind 11 opens the search route with its builder,
 * and kind 2 and every unlisted kind open now_playing.
 */
package app.ui.flow

import androidx.navigation.NavHostController
import screens.RouteLambdas
import app.playback.NavItem as Screen

/**
 * Navigation click handlers sharing one class; [kind] selects the action.
 */
class NavigationActions(
    val navigator: NavHostController,
    val kind: Int,
) : Function0<Any?> {

    override fun invoke(): Any? = when (kind) {
        0 -> NavGraphInflater()
        // Unit is returned so pop branches yield no Boolean result.
        1 -> { navigator.popBackStack(); Unit }
        2 -> navigator.navigate("now_playing")
        3 -> navigator.navigate("account")
        4 -> { navigator.popBackStack(); Unit }
        5 -> { navigator.popBackStack(); Unit }
        6 -> { navigator.popBackStack(); Unit }
        7 -> { navigator.popBackStack(); Unit }
        8 -> { navigator.popBackStack(); Unit }
        9 -> { navigator.popBackStack(); Unit }
        10 -> navigator.navigate("account")
        11 -> {
            navigator.navigate(
                Screen.Search.getRoute(),
                RouteLambdas.searchBuilder,
            )
            Unit
        }
        12 -> { navigator.popBackStack(); Unit }
        else -> navigator.navigate("now_playing")
    }

}
