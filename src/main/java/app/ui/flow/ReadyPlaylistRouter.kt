/*
 * Serves several navigation callbacks through one Function1 chosen by kind. Kinds 0 and 1 test a
 * destination against the live back stack. Every higher kind builds a ready_playlist route from a
 * playlist or mood item and navigates to it.
 */
package app.ui.flow

import androidx.navigation.NavHostController
import androidx.navigation.NavDestination
import java.net.URLEncoder

import site.selmetec.music.data.model.MoodChip
import site.selmetec.music.data.model.PlaylistDto

class ReadyPlaylistRouter(val navigator: NavHostController, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(backStackEntry: Any?): Any? {
        return when (kind) {
            0 -> {
                val prev = backStackEntry as NavDestination
                // True only when no back-stack entry shares this destination id: if the stack
                // holds id 7 and the argument has id 7, the result is false.
                navigator.currentBackStack.value.none { it.destination.id == prev.id }
            }

            1 -> {
                val destination = backStackEntry as NavDestination
                navigator.currentBackStack.value.none { it.destination.id == destination.id }
            }

            2 -> {
                val p = backStackEntry as PlaylistDto
                val id = p.resolvedId()
                val name = p.resolvedName()
                // Id and name are form-encoded as UTF-8, so a name Chill Mix travels as Chill+Mix.
                navigator.navigate(
                    "ready_playlist/${
                        URLEncoder.encode(
                            id, Charsets.UTF_8.name()
                        )
                    }?name=${URLEncoder.encode(name, Charsets.UTF_8.name())}&kind=ready"
                )
                Unit
            }

            else -> {
                // Every kind above 2 lands here, so the argument must be a MoodChip or the cast
                // throws.
                val m = backStackEntry as MoodChip
                val id = m.resolvedId()
                val name = m.resolvedName()
                navigator.navigate(
                    "ready_playlist/${
                        URLEncoder.encode(
                            id, Charsets.UTF_8.name()
                        )
                    }?name=${URLEncoder.encode(name, Charsets.UTF_8.name())}&kind=mood"
                )
                Unit
            }
        }
    }

}
