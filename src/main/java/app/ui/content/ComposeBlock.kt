/*
 * Wraps either a settings row or an icon behind one class: each public constructor stores a kind
 * code, and Content casts the untyped payload and style fields back to the types that kind
 * expects.
 */
package app.ui.content

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.screen.SettingsRow

internal class ComposeBlock private constructor(
    private val kind: Int,
    private val tag: String,
    private val payload: Any,
    private val style: Any,
    private val color: Color,
) {
    /**
     * Kind 0 puts the subtitle in payload and the click lambda in style, which is the order
     * Content's casts rely on.
     */
    constructor(tag: String, subtitle: String, color: Color, action: () -> Unit) :
        this(0, tag, subtitle, action, color)

    constructor(payload: ImageVector, tag: String, style: Modifier, color: Color) :
        this(1, tag, payload, style, color)

    @Suppress("UNCHECKED_CAST")
    @Composable
    fun Content() = when (kind) {
        0 -> SettingsRow(tag, payload as String, color, style as () -> Unit)
        else -> Icon(payload as ImageVector, tag, style as Modifier, color)
    }
}
