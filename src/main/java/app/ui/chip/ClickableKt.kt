/*
 * Provides clickable composables and modifiers that drop the default ripple indication and give
 * their own press feedback. CardButton tints its content from the enabled, pressed and selected
 * states and can draw a ring while pressed. astraClickable and clickableRow shrink the element
 * while it is pressed through interactionModifier, which animates the scale with the shared
 * defaultSpring. On each path one remembered MutableInteractionSource is handed both to clickable
 * and to the code that reads the press, so both see the same presses.
 */
package app.ui.chip

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val defaultContentColor = Color.White
val defaultSpring: SpringSpec<Float> = spring(dampingRatio = 1f, stiffness = 1500f)
@Composable
fun CardButton(onClick: () -> Unit, modifier: Modifier=Modifier, enabled: Boolean=true, size: Dp=48.dp, accentColor: Color=Color(0xFF1ED760), contentColor: Color, selectedColor: Color? = null, selected: Boolean=false, showPressedRing: Boolean=false, content: @Composable (Color) -> Unit) {
    // The same source goes to clickable below, so pressed tracks presses on this box and
    // recomposes the button when it flips.
    val resolvedSource=rememberInteractionSource(); val pressed=resolvedSource.isPressed
    // Disabled dims the content, a press shows the accent, a selection shows its own color when one is given.
    val tint = when {
        !enabled -> contentColor.copy(alpha = 0.35f)
        pressed -> accentColor
        selected && selectedColor != null -> selectedColor
        else -> contentColor
    }
    // With indication set to null there is no ripple, so the tint and the optional ring are the
    // only visible press feedback.
    Box(modifier=modifier.size(size).clickable(interactionSource=resolvedSource, indication=null, enabled=enabled, role=Role.Button, onClick=onClick), contentAlignment=Alignment.Center) {
        if (pressed && showPressedRing) {
            // The ring is 6 dp smaller than the box, for example 42 dp inside the default 48 dp,
            // so its 2 dp border stays within the button.
            Box(Modifier.size(size - 6.dp).border(2.dp, accentColor.copy(alpha = 0.92f), CircleShape))
        }
        content(tint)
    }
}
@Composable fun rememberInteractionSource(): MutableInteractionSource = remember{MutableInteractionSource()}
val MutableInteractionSource.isPressed: Boolean @Composable get() = collectIsPressedAsState().value
fun Modifier.astraClickable(shape: Shape=RoundedCornerShape(10.dp), style: ClickStyle=ClickStyle.Card, enabled: Boolean=true, onClick: () -> Unit): Modifier {
    val role = Role.Button
    // Because of composed, each element that uses this modifier remembers its own interaction
    // source instead of sharing one.
    return composed {
        val interaction = rememberInteractionSource()
        // Passing 0.96f makes the element scale to 96 percent while pressed.
        interactionModifier(interaction, shape, style, 0.96f).clickable(interactionSource=interaction, indication=null, enabled=enabled, role=role, onClick=onClick)
    }
}
fun Modifier.clickableRow(shape: RoundedCornerShape=RoundedCornerShape(12.dp), onClick: () -> Unit): Modifier = astraClickable(shape, ClickStyle.Row, true, onClick)
fun Modifier.interactionModifier(interaction: MutableInteractionSource, shape: Shape, style: ClickStyle, pressScale: Float): Modifier = composed {
    val pressed = interaction.isPressed
    // The spring's damping ratio of 1 means the scale returns to 1f without overshooting.
    val scale by animateFloatAsState(if (pressed) pressScale else 1f, defaultSpring)
    // The clip sits after the scaling layer, so the clipped shape shrinks together with the
    // content.
    graphicsLayer { scaleX = scale; scaleY = scale }.clip(shape)
}
