package app.ui.compose

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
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

/** A soft glow of [color] from the left edge, pulsing while [isPlaying]; nothing while paused. */
@Composable
fun PlayingGlow(isPlaying: Boolean, modifier: Modifier, color: Color) {
    if (!isPlaying) return
    val pulse = rememberInfiniteTransition(label = "glow")
    val alpha = pulse.animateFloat(0.12f, 0.30f, infiniteRepeatable(tween(1400), RepeatMode.Reverse), label = "glow-alpha")
    Box(modifier.background(Brush.horizontalGradient(listOf(color.copy(alpha = alpha.value), Color.Transparent))))
}

/**
 * The track's progress as a row of bars (or a line): bars before [progress] in [color], the rest
 * dimmed; while [isPlaying] the bars move.
 */
@Composable
fun AudioWaveform(isPlaying: Boolean, modifier: Modifier, color: Color, progress: Float, style: WaveformStyle) {
    val phase = rememberInfiniteTransition(label = "wave")
        .animateFloat(0f, 6.2832f, infiniteRepeatable(tween(1800)), label = "wave-phase")
    Canvas(modifier) {
        if (style == WaveformStyle.Line) {
            drawRect(color.copy(alpha = 0.25f), Offset(0f, size.height / 2 - 1f), Size(size.width, 2f))
            drawRect(color, Offset(0f, size.height / 2 - 1f), Size(size.width * progress, 2f))
            return@Canvas
        }
        val bars = 48
        val step = size.width / bars
        val shift = if (isPlaying) phase.value else 0f
        for (i in 0 until bars) {
            val level = 0.25f + 0.75f * abs(sin(i * 0.55f + shift))
            val h = size.height * level
            val done = (i + 0.5f) / bars <= progress
            drawRoundRect(
                if (done) color else color.copy(alpha = 0.3f),
                Offset(i * step + step * 0.2f, (size.height - h) / 2), Size(step * 0.6f, h), CornerRadius(step * 0.3f),
            )
        }
    }
}
