package app.playback

import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/** Adds [route] with a destination that the graph built as a composable lambda object (AppNavHost). */
fun NavGraphBuilder.composable(route: String, arguments: List<NamedNavArgument> = emptyList(), content: ComposableLambda) {
    composable(route, arguments) { entry -> content.invoke(this, entry, currentComposer, 0) }
}
