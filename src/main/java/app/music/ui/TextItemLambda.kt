/*
 * Shows a single line of text in one of three styles chosen by kind. Kind 0 uses semibold
 * titleMedium with a marquee, so text that does not fit scrolls instead of being cut. Kind 1 is
 * semibold and cut with an ellipsis, and any other kind uses plain Text defaults. ListItemsLambda
 * uses kinds 0 and 1 for its bar titles.
 */
package app.music.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.basicMarquee
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

/**
 * Single-line text slot; [kind] selects the styling variant.
 */
internal class TextItemLambda(private val text: String, private val kind: Int) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                // maxLines = 1 keeps the text on one line so basicMarquee has overflowing width to
                // scroll.
                Text(
                    text = text,
                    modifier = Modifier.basicMarquee(),
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            1 -> {
                Text(
                    text = text,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            else -> {
                Text(text = text)
            }
        }
    }
}
