package app.lyrics.ui

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

class LoadPageCoroutine(
    private val currentIndex: Int,
    private val listState: LazyListState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A negative index means there is no current line, so the scroll position is left as it
        // is.
        if (currentIndex < 0) return
        // Scrolls to the line before the current one; scroll failures are ignored.
        val safeIndex = (currentIndex - 1).coerceAtLeast(minimumValue = 0)
        runCatching {
            listState.animateScrollToItem(index = safeIndex)
        }
    }
}
