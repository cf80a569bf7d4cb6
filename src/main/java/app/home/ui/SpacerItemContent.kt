/*
 * Draws one full-width shimmer placeholder, 56 high, with 16 dp horizontal and 6 dp vertical
 * padding, as a lazy-list item. SPACER is a shared instance, so callers need not build one per
 * row.
 */
package app.home.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.placeholder.PlaceholderBox as ShimmerPlaceholder

class SpacerItemContent {
    @Composable
    fun LazyItemScope.Content() {
        ShimmerPlaceholder(Modifier
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .fillMaxWidth(), height = 56)
    }

    companion object {
        val SPACER = SpacerItemContent()
    }
}
