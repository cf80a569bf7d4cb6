/*
 * Draws the text of a dismiss button inside a row, choosing its label and look from kind.
 */
package app.track

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.compose.AppColors.TextMuted as MutedTextColor

class DismissButtonContent(
    private val kind: Int
) {
    /**
     * A kind equal to LATER_BUTTON (0) shows a light, muted "Agora não"; any other value, such as
     * 1, shows "Cancelar" in 90% white at 14sp.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        when (kind) {
            LATER_BUTTON -> Text("Agora não", color = MutedTextColor, fontWeight = FontWeight.Light)
            else -> Text("Cancelar", color = Color.White.copy(alpha = 0.9f), fontSize = 14.sp)
        }
    }

    companion object {
        private const val LATER_BUTTON = 0
    }
}
