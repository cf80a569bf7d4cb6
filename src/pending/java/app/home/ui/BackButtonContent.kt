/*
 * Shows a left-arrow icon labelled "Voltar" through showLabel, at 24 dp and tinted with the
 * primary text color. BACK_BUTTON is a shared instance.
 */
package app.home.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.compose.AppColors
import app.ui.util.showLabel
import site.selmetec.music.R

class BackButtonContent {
    @Composable
    fun Content() {
        showLabel(R.drawable.astra_icon_arrow_left, "Voltar", tint = AppColors.textPrimary, size = 24.dp)
    }

    companion object {
        val BACK_BUTTON = BackButtonContent()
    }
}
