/*
 * Stores a panel model, progress, style and modifier, and when composed renders SelectionPanel
 * with the modifier passed first.
 */
package app.track

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.SelectionPanel
import cq.e_2

class UpdateBodyContent(
    private val panel: PanelModel,
    private val progress: Float,
    private val style: e_2,
    private val modifier: Modifier
) {
    @Composable
    operator fun invoke() {
        SelectionPanel(modifier, panel, progress, style)
    }
}
