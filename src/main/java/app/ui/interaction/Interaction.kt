package app.ui.interaction

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/** The outline that a pressed control lights up in. */
enum class ClickShape { Circle, Rounded, Compact, Card }

@Composable
fun rememberAppInteractionSource(): MutableInteractionSource = remember { MutableInteractionSource() }

/** Whether the control behind [source] is pressed now. */
@Composable
fun rememberIsHighlighted(source: MutableInteractionSource): Boolean {
    val pressed by source.collectIsPressedAsState()
    return pressed
}

/** A click that shows its press as a soft light fill over [shape] instead of a ripple. */
fun Modifier.softClickable(shape: Shape = RoundedCornerShape(12.dp), onClick: () -> Unit): Modifier = composed {
    val source = rememberAppInteractionSource()
    val pressed = rememberIsHighlighted(source)
    clip(shape)
        .background(if (pressed) Color.White.copy(alpha = 0.10f) else Color.Transparent, shape)
        .clickable(interactionSource = source, indication = null, role = Role.Button, onClick = onClick)
}

/** A button-like click on [shape]; the control grows a little while pressed. */
fun Modifier.shapeClickable(shape: Shape, kind: ClickShape, onClick: () -> Unit): Modifier = composed {
    val source = rememberAppInteractionSource()
    pressScale(source, shape, kind, 1.08f)
        .clip(shape)
        .clickable(interactionSource = source, indication = null, role = Role.Button, onClick = onClick)
}

/** Scales the content to [pressedScale] while [source] is pressed. */
fun Modifier.pressScale(source: MutableInteractionSource, shape: Shape, kind: ClickShape, pressedScale: Float): Modifier = composed {
    val pressed = rememberIsHighlighted(source)
    val scale by animateFloatAsState(if (pressed) pressedScale else 1f, label = "press-" + kind.name)
    scale(scale)
}

/** A card's or chip's click on [shape]: it grows a little while pressed, as [style] names. */
fun Modifier.pressClickable(shape: Shape, onClick: () -> Unit, style: ClickShape = ClickShape.Rounded): Modifier =
    shapeClickable(shape, style, onClick)
