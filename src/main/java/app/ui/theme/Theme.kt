/*
 * Builds a dark Material color scheme from AppColors and wraps content in a full-size Surface.
 * Everything under appTheme reads these colors from MaterialTheme and gets AppColors.text as its
 * content color.
 */
package app.ui.theme

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.compose.AppColors

/** The app's Material theme over the dark palette of [AppColors]. */
object Theme {
    @Composable
    fun appTheme(content: @Composable () -> Unit) {
        // Only these six roles are set; every other role keeps darkColorScheme's default.
        val colors = darkColorScheme(
            primary = AppColors.primary,
            onPrimary = AppColors.background,
            background = AppColors.background,
            onBackground = AppColors.text,
            surface = AppColors.surface,
            onSurface = AppColors.text,
        )
        MaterialTheme(colorScheme = colors) {
            Surface(Modifier.fillMaxSize(), color = AppColors.background, contentColor = AppColors.text) { content() }
        }
    }
}
