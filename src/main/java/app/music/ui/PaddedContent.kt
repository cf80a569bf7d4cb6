/*
 * Supplies a padded screen body. It takes the inner padding from its caller, builds the list
 * content once and hands it to a full-size `LazyColumn`. Track data, loading and empty state flow
 * through as state holders, so `LazyListContent` reads their current values rather than copies.
 */
package app.music.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import site.selmetec.music.data.model.TrackDto

class PaddedContent(
    val spacing: Dp,
    val title: String,
    val subtitle: String,
    val header: String,
    val onSelect: (String) -> Unit,
    val accent: Long,
    val scope: (TrackDto, List<TrackDto>) -> Unit,
    val itemsState: MutableState<List<TrackDto>>,
    val loading: MutableState<Boolean>,
    val emptyState: MutableState<*>,
    val shape: MutableIntState,
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // Only the plain values and callbacks are remember keys. Swapping in a different
        // state-holder object keeps the old one, while changes to the values inside the holders
        // still reach the list.
        val listContent = remember(title, subtitle, header, onSelect, accent, scope) {
            LazyListContent(
                title,
                subtitle,
                header,
                onSelect,
                itemsState,
                accent,
                loading,
                scope,
                emptyState,
                shape,
            )
        }
        // The outer padding shifts the whole list. The bottom `spacing` is added inside the
        // scrollable area, after the last item.
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            contentPadding = PaddingValues(bottom = spacing),
            horizontalAlignment = Alignment.CenterHorizontally,
            content = listContent,
        )
    }
}
