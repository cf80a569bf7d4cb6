/*
 * Builds the body of a lazy column in a fixed order: title header, artist header, play-all row,
 * then a track section, then a bottom spacer. The track section is placeholders, an empty state or
 * the tracks themselves. Which one appears depends on the `loading` and `itemsState` values read
 * each time the content lambda runs.
 */
package app.music.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import common.TrackListKey
import site.selmetec.music.data.model.TrackDto

class LazyListContent(
    val title: String,
    val subtitle: String,
    val tag: String,
    val onClick: (String) -> Unit,
    val itemsState: MutableState<List<TrackDto>>,
    val tint: Long,
    val loading: MutableState<Boolean>,
    val scope: (TrackDto, List<TrackDto>) -> Unit,
    val emptyState: MutableState<*>,
    val shape: MutableIntState,
) : (LazyListScope) -> Unit {
    override fun invoke(target: LazyListScope) {
        target.item { TitleHeader(title) }
        target.item { ArtistHeader(subtitle, tag, onClick, itemsState, tint, loading) }
        target.item { PlayAllRow(scope, itemsState) }
        // Loading takes precedence: while it is true, six placeholder rows show even if tracks are
        // already present.
        if (loading.value) {
            target.items(6) { TrackRowPlaceholder() }
        } else if (itemsState.value.isEmpty()) {
            target.item { EmptyTracks(emptyState, shape, false) }
        } else {
            val tracks = itemsState.value
            // Kind 0 matches these arguments: `scope` as the play callback, `title` as the string
            // label and `itemsState` as the list state.
            val trackItem = LazyItemContent(tracks, scope, title, itemsState, 0)
            target.items(
                count = tracks.size,
                key = TrackListKey(2, tracks),
                contentType = TrackListKey(3, tracks),
            ) { index -> trackItem(index) }
        }
        target.item { BottomSpacer() }
    }
}
