/*
 * Renders one of four fixed lazy-list rows chosen by an integer index: a header title, a loading
 * placeholder, a titled featured placeholder followed by spacing, or an empty-playlist message.
 * The companion holds shared instances for indices 0 to 3, and Content must be called inside a
 * LazyItemScope.
 */
package app.home.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.compose.AppColors
import app.ui.placeholder.PlaceholderBox as ShimmerPlaceholder
import app.ui.compose.SectionHeader as sectionTitle

class ListSectionContent(val index: Int) {
    @Composable
    fun LazyItemScope.Content() {
        // Any index other than 0, 1 or 2 reaches the else branch, so EMPTY_ITEM (3), negative
        // values and values above 3 all show the empty-playlist message.
        when (index) {
            0 -> Text(
                "Explorar",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                style = AppColors.headerTitleStyle,
            )

            1 -> ShimmerPlaceholder(Modifier
                .padding(20.dp)
                .fillMaxWidth(), height = 120)

            // Branch 2 emits three siblings into the item scope, and the spacer adds 12 dp after
            // the placeholder's own padding.
            2 -> {
                sectionTitle("Destaques")
                ShimmerPlaceholder(Modifier
                    .padding(16.dp)
                    .fillMaxWidth(), height = 140)
                Spacer(Modifier.height(12.dp))
            }

            else -> Text(
                "Nenhuma música nesta playlist agora.",
                color = AppColors.textSecondary,
                modifier = Modifier.padding(24.dp),
            )
        }
    }

    /**
     * SPACER_ITEM renders the index-1 branch, a 120-height placeholder.
     */
    companion object {
        val EXPLORE_ITEM = ListSectionContent(0)
        val SPACER_ITEM = ListSectionContent(1)
        val FEATURED_ITEM = ListSectionContent(2)
        val EMPTY_ITEM = ListSectionContent(3)
    }
}
