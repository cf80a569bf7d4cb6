/*
 * Builds a Material 3 top app bar that shows text as its title and calls action from its
 * navigation button. Kind 0 keeps the bar transparent with a scrolling title from TextItemLambda
 * kind 0 and the ScreenContentLambda kind 0 icon. Any other kind fills the bar with the background
 * colour and uses an ellipsized title with the kind 3 icon.
 */
package app.music.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Top app bar with a title and a navigation button; [kind] selects the variant.
 */
internal class ListItemsLambda(
    private val text: String,
    private val action: () -> Unit,
    private val kind: Int
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                // Both container colours are transparent, so the bar does not change colour when
                // content scrolls under it.
                TopAppBar(
                    title = { TextItemLambda(text, 0)() },
                    navigationIcon = { ScreenContentLambda(action, 0)() },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.Transparent,
                        scrolledContainerColor = Color.Transparent,
                        titleContentColor = MusicPalette.TextPrimary
                    )
                )
            }
            else -> {
                // Only the container colour is set here; the scrolled colour and title colour keep
                // the topAppBarColors defaults.
                TopAppBar(
                    title = { TextItemLambda(text, 1)() },
                    navigationIcon = { ScreenContentLambda(action, 3)() },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MusicPalette.Background
                    )
                )
            }
        }
    }
}
