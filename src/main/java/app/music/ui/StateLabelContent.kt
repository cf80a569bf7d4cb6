package app.music.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.compose.AppColors
import app.ui.compose.SectionHeader

/**
 * A label that follows a state, by [kind]: 1 the follow button's "Seguindo"/"Seguir" (a Boolean
 * state), 2 the "Populares" header of the artist's top tracks with their count, ten at most (a list
 * state). The first commit draws the same two as kinds 1 and 2 of SearchResultsComposeLambda, a
 * compiled-form grab-bag that waits in src/pending.
 */
class StateLabelContent(private val state: MutableState<*>, private val kind: Int) {
    @Composable
    operator fun invoke(scope: Any) {
        when (kind) {
            1 -> {
                val following = state.value as Boolean
                Text(
                    if (following) "Seguindo" else "Seguir",
                    color = if (following) AppColors.textPrimary else AppColors.textSecondary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            else -> {
                val size = (state.value as List<*>).size
                SectionHeader("Populares", "${if (size > 10) 10 else size} faixas")
            }
        }
    }
}
