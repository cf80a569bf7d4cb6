package app.ui.compose

/** Server paths: where a server root serves the app's update manifest. */
object BrushHelper {
    fun manifestPath(): String = "/update.json"
}
