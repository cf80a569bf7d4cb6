/*
 * Draws navigation controls that all call the same onClick, with kind choosing the form. Kinds 0,
 * 1 and 3 are icon buttons whose icons come from MusicScreenSlots, FocusHandler and
 * DetailScreenSlots. Kind 2 is a transparent top bar that builds its own navigation button by
 * nesting this class with kind 1. Every other kind shows an OutputDeviceRow.
 */
package app.music.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.ui.flow.FocusHandler

/**
 * Navigation buttons and bars sharing one click action; [kind] selects the variant.
 */
internal class ScreenContentLambda(
    private val onClick: () -> Unit,
    private val kind: Int
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                IconButton(onClick = onClick, content = MusicScreenSlots.navigationIcon)
            }
            1 -> {
                IconButton(onClick = onClick, content = FocusHandler.navigationIcon)
            }
            2 -> {
                // The nested ScreenContentLambda with kind 1 gets the same onClick, so the bar's
                // back button and a standalone kind 1 button act identically.
                TopAppBar(
                    title = FocusHandler.title,
                    navigationIcon = { ScreenContentLambda(onClick, 1)() },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.Transparent,
                        scrolledContainerColor = Color.Transparent,
                    )
                )
            }
            3 -> {
                IconButton(onClick = onClick, content = DetailScreenSlots.navigationIcon)
            }
            else -> {
                // Negative kinds and any kind above 3 reach this branch and show a row with fixed
                // Portuguese labels and true, with onClick passed as the last argument.
                OutputDeviceRow("Este aparelho", "Saída atual", true, onClick)
            }
        }
    }
}
