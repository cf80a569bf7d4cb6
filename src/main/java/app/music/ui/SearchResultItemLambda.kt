/*
 * Draws one list slot from a single string, with kind choosing among a cover header, two "nothing
 * found" messages and the bare string. Kind 0 passes the string as the first argument to CoverArt.
 * Kind 1 and every unlisted kind quote it inside a Portuguese message, the latter adding a search
 * hint and more vertical space. Kind 2 shows it unchanged with default Text styling.
 */
package app.music.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import app.compose.AppColors as MusicPalette
import app.ui.components.PlaylistCover as CoverArt

/**
 * List item content built from one string; [kind] selects the variant
 * (cover header, empty results messages or plain text).
 */
internal class SearchResultItemLambda(
    private val query: String,
    private val kind: Int
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                // The background fades from the accent colour at 28% alpha to 8% and then into the
                // screen background, so the header blends into the page below its 20 dp bottom
                // padding.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    MusicPalette.Accent.copy(alpha = 0.28f),
                                    MusicPalette.Accent.copy(alpha = 0.08f),
                                    MusicPalette.Background
                                )
                            )
                        )
                        .padding(top = 8.dp, bottom = 20.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // widthIn comes before fillMaxWidth, so the 62% applies to the capped width:
                    // in a 400 dp box the max drops to 240 dp and the cover is about 149 dp wide.
                    // aspectRatio(1f) keeps it square, and the 10 dp clip matches the 10 dp
                    // cornerRadius given to the cover.
                    CoverArt(
                        query,
                        Modifier
                            .widthIn(max = 240.dp)
                            .fillMaxWidth(0.62f)
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(10.dp)),
                        cornerRadius = 10.dp
                    )
                }
            }
            1 -> {
                // Kind 1 is the short message with 16 dp padding on all sides.
                Text(
                    text = "Nada encontrado para \"" + query + "\".",
                    modifier = Modifier.padding(16.dp),
                    color = MusicPalette.TextSecondary
                )
            }
            2 -> {
                Text(text = query)
            }
            else -> {
                // Unlisted kinds show the longer message with a hint about what to search for,
                // padded 24 dp vertically.
                Text(
                    text = "Nada encontrado para \"" + query + "\". Tente o nome da música ou do cantor.",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
                    color = MusicPalette.TextSecondary
                )
            }
        }
    }
}
