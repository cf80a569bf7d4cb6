package app.ui.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import app.ui.components.WaveformStyle
import kotlin.math.abs
import kotlin.math.sin

/** A soft glow of [color] from the left edge while [isPlaying]; nothing while paused. */
@Composable
fun PlayingGlow(isPlaying: Boolean, modifier: Modifier, color: Color) {
    if (!isPlaying) return
    Box(modifier.background(Brush.horizontalGradient(listOf(color.copy(alpha = 0.22f), Color.Transparent))))
}

/**
 * The track's progress as a row of bars of varying height (or a line): bars before [progress] in
 * [color], the rest dimmed; paused, the whole row is dimmer.
 */
@Composable
fun AudioWaveform(isPlaying: Boolean, modifier: Modifier, color: Color, progress: Float, style: WaveformStyle) {
    val tint = if (isPlaying) color else color.copy(alpha = 0.7f)
    Canvas(modifier) {
        if (style == WaveformStyle.Line) {
            drawRect(tint.copy(alpha = 0.25f), Offset(0f, size.height / 2 - 1f), Size(size.width, 2f))
            drawRect(tint, Offset(0f, size.height / 2 - 1f), Size(size.width * progress, 2f))
            return@Canvas
        }
        val bars = 48
        val step = size.width / bars
        for (i in 0 until bars) {
            val h = size.height * (0.25f + 0.75f * abs(sin(i * 0.55f)))
            val done = (i + 0.5f) / bars <= progress
            drawRoundRect(
                if (done) tint else tint.copy(alpha = 0.3f),
                Offset(i * step + step * 0.2f, (size.height - h) / 2), Size(step * 0.6f, h), CornerRadius(step * 0.3f),
            )
        }
    }
}
