/*
 * Draws the back control: a left chevron icon labelled "Voltar" in the primary text colour.
 */
package app.browse

import androidx.compose.runtime.Composable
import app.compose.AppColors
import app.ui.util.MusicHelpers
import site.selmetec.music.R

@Composable
fun BackButtonContent() {
    MusicHelpers.showLabel(R.drawable.astra_icon_chevron_left, "Voltar", tint = AppColors.textPrimary, box = 28f)
}
