/*
 * Renders the fixed header rows of a lazy list, choosing the content from the item's position.
 */
package app.browse

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.compose.SectionHeader as sectionTitle
import app.ui.placeholder.PlaceholderBox

@Composable
fun LazyItemScope.SectionHeaderContent(index: Int) {
    // Index 0 is a placeholder box, 1 the "Álbuns" title and 2 a 12dp gap; every other index,
    // negatives included, shows the "Músicas" title.
    when (index) {
        0 -> PlaceholderBox(Modifier.padding(16.dp).fillMaxWidth(), 180)
        1 -> sectionTitle("Álbuns")
        2 -> Spacer(Modifier.height(12.dp))
        else -> sectionTitle("Músicas")
    }
}
