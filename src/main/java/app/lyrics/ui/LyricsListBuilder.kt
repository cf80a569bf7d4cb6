/*
 * Fills a lazy list with a 200 dp spacer, then one LyricsLineItem row per lyric, then a closing
 * 200 dp spacer.
 */
package app.lyrics.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import site.selmetec.music.data.model.LyricsLine

class LyricsListBuilder(
    private val lines: List<LyricsLine>,
    private val currentIndex: Int,
    private val autoScroll: Boolean,
    private val onLineClick: (Long) -> Unit
) : kotlin.jvm.functions.Function1<LazyListScope, kotlin.Unit> {
    override operator fun invoke(scope: LazyListScope) {
        scope.item { Spacer(modifier = Modifier.height(height = 200.dp)) }
        // One LyricsLineItem serves every row, so all rows share the same currentIndex, autoScroll
        // and click handler.
        val itemContent = LyricsLineItem(lines, currentIndex, autoScroll, onLineClick)
        // Because of the leading spacer, lyric i sits at list position i + 1. An empty list yields
        // only the two spacers.
        scope.itemsIndexed(lines) { index, _ -> itemContent(index) }
        scope.item { Spacer(modifier = Modifier.height(height = 200.dp)) }
    }
}
