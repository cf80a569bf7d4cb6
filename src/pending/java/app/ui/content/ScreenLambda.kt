/*
 * Picks one composable by kind: an about header, a static section, a page counter, a divider or,
 * for any other kind, a static panel.
 */
package app.ui.content

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.common.StaticPanel
import app.common.StaticSection
import app.lyrics.ui.Divider
import app.screen.AboutHeader
import androidx.compose.material3.Text

// Conteúdo composable escolhido por kind.
internal class ScreenLambda(
    private val kind: Int,
    private val index: Int,
) {
    @Composable
    fun Content() = when (kind) {
        0 -> AboutHeader()
        1 -> StaticSection()
        // index is zero-based and the label adds one against a fixed total of three, so index 0
        // shows 1/3.
        2 -> Text(
            "${index + 1}/3",
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            style = MaterialTheme.typography.labelSmall,
        )
        3 -> Divider()
        else -> StaticPanel()
    }
}
