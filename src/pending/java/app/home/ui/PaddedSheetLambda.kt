/*
 * Fills a sheet body with a full-size LazyColumn painted in the surface colour and padded by the
 * incoming insets. Its list content comes from SheetListContent, built from the dismiss callback,
 * both state holders and the content lambda, and kept across recompositions. The bottom content
 * padding grows with topOffset.
 */
package app.home.ui

import app.compose.AppColors
import app.playback.PlayTrackReference
import app.ui.flow.SheetListContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

class PaddedSheetLambda(
    val topOffset: Float,
    val onDismiss: PlayTrackReference,
    val content: (Any?) -> Unit,
    val sheetState: MutableState<*>,
    val visibility: MutableState<*>,
) : (PaddingValues, Composer, Int) -> Unit {
    override fun invoke(inner: PaddingValues, composer: Composer, changed: Int) {
        var dirty = changed
        // If the caller has not yet said whether inner changed (its low bits are zero), the
        // composer is asked: 4 marks it as changed and 2 as the same.
        if ((changed and 0xe) == 0) {
            dirty = changed or (if (composer.changed(inner)) 4 else 2)
        }
        // For example, changed 16 with an unchanged inner gives dirty 18, and 18 and 0x5b is 18,
        // so drawing is skipped when allowed; a changed inner gives 20, which masks to 16 and
        // redraws.
        if ((dirty and 0x5b) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val modifier = Modifier.fillMaxSize().background(AppColors.surface, RectangleShape).padding(inner)
            // For example, a topOffset of 56 gives 80.dp of bottom padding.
            val contentPadding = PaddingValues(bottom = (topOffset + 24).dp)
            composer.startReplaceableGroup(-823539601)
            // Only onDismiss and content key this cache; a new sheetState or visibility on its own
            // does not rebuild the list content.
            val invalid = composer.changed(onDismiss) or composer.changed(content)
            var listContent = composer.rememberedValue()
            if (invalid || listContent === Composer.Empty) {
                listContent = SheetListContent(onDismiss, sheetState, visibility, content, 2)
                composer.updateRememberedValue(listContent)
            }
            composer.endReplaceableGroup()
            LazyColumn(
                modifier, null, contentPadding, false, null, null, null, false,
                listContent as (LazyListScope) -> Unit, composer, 0, 250
            )
        }
    }
}
