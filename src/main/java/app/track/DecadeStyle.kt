/*
 * Immutable value holding a Color and two strings, with data-class equality and copy.
 */
package app.track

import androidx.compose.ui.graphics.Color

data class DecadeStyle(
    val color: Color,
    val vibe: String,
    val cover: String,
)
