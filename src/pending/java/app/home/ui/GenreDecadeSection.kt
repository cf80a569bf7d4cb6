/*
 * Renders, within one lazy list item, a header and genre grid, a 20 dp gap, then a header and
 * decade grid whose entries come from the current value of the decades state.
 */
package app.home.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.home.components.DecadeGrid
import app.home.components.GenreGrid
import app.ui.components.SectionHeader
import site.selmetec.music.data.model.MoodChip

/**
 * Home list item with the genre grid followed by the decade grid.
 */
class GenreDecadeSection(
    val genres: List<MoodChip>,
    val onGenreClick: (MoodChip) -> Unit,
    val selectedGenreRes: Int,
    val onDecadeClick: (Int) -> Unit,
    val decadesState: State<List<Int>>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope
    ) {
        SectionHeader("G\u00eaneros")
        // The genre list, click callback and selected resource id are passed through unchanged, so
        // the grid decides how the selected genre is shown.
        GenreGrid(genres, onGenreClick, selectedGenreRes)
        Spacer(Modifier.height(20.dp))
        SectionHeader("D\u00e9cadas")
        // The state is read here, during composition, so a new decade list recomposes this item.
        // The 2 is a fixed argument to DecadeGrid.
        DecadeGrid(decadesState.value, onDecadeClick, 2)
    }
}
