/*
 * Holds two composable lambdas as object fields so that callers reuse the same instances. One is
 * the label content for the invite's dismiss button. The other is the content of an
 * animated-visibility prompt: a dark pill-shaped bubble with an accent dot and two lines of text,
 * and a small downward triangle drawn beneath it near the right edge.
 */
package app.playback

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.compose.AppColors

internal object SharePromptComposables {
    internal val TEXT_BUTTON: @Composable RowScope.() -> Unit = {
        Text(text = "Agora não", color = AppColors.Muted, fontSize = 14.sp)
    }
    /**
     * The End alignment places the tail under the bubble's right side, and the tail's end padding
     * sets it 28dp in from that edge.
     */
    internal val ANIMATED_VISIBILITY: @Composable AnimatedVisibilityScope.() -> Unit = {
        val shape = RoundedCornerShape(999.dp)
        val bubbleColor = Color(0xF01A1A1A)
        Column(
            horizontalAlignment = Alignment.End
        ) {
            Row(
                modifier = Modifier
                    .widthIn(max = 240.dp)
                    .shadow(16.dp, shape, clip = false)
                    .clip(shape)
                    .background(bubbleColor)
                    .border(1.dp, Color.White.copy(alpha = 0.1f), shape)
                    .padding(horizontal = 16.dp, vertical = 11.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A 7dp accent dot placed before the text column.
                Box(Modifier.size(7.dp).clip(CircleShape).background(AppColors.Primary))
                Column(
                    modifier = Modifier.padding(start = 10.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The -0.1em letter spacing tightens this 13sp text by about 1.3sp per
                    // character.
                    Text(
                        text = "Peça sua música",
                        color = AppColors.Text,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = (-0.1).em
                    )
                    Text(
                        text = "Toque no microfone",
                        modifier = Modifier.padding(top = 1.dp),
                        color = AppColors.Muted,
                        fontSize = 11.sp
                    )
                }
            }
            // Ponta do balão, na mesma cor do fundo
            Canvas(
                modifier = Modifier.padding(end = 28.dp).size(12.dp, 7.dp),
                onDraw = remember<DrawScope.() -> Unit> {
                    {
                        // The triangle runs from the top-left to the top-right and down to the
                        // bottom centre, so on the 12x7dp canvas the tip lands at 6dp across and
                        // 7dp down, pointing downward.
                        val tail = Path().apply {
                            moveTo(0f, 0f)
                            lineTo(size.width, 0f)
                            lineTo(size.width / 2f, size.height)
                            close()
                        }
                        // The tail is filled with the bubble colour and has no border, so it reads
                        // as part of the bubble.
                        drawPath(tail, bubbleColor)
                    }
                }
            )
        }
    }
}
