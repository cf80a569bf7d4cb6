package screens

import androidx.navigation.NavOptionsBuilder
import app.playback.NavConfigLambda

/** Navigation options that the actions pass with a route. */
object RouteLambdas {
    /** Opening search: a single copy of the route on the back stack. */
    val searchBuilder: NavOptionsBuilder.() -> Unit = { NavConfigLambda.INSTANCE_7(this) }
}
