/*
 * Draws one selectable filter chip as a pill-shaped text label. The selected flag alone sets the
 * fill, the border colour, the text colour and the weight. The caller owns the selection and
 * passes a new value after each click.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.AppColors

/** One filter of a chip row: filled in the accent with dark text while selected, outlined otherwise. */
@Composable
fun FilterChipItem(label: String, selected: Boolean, onClick: () -> Unit) {
    // One shape clips, fills and borders the chip. Clipping before clickable keeps the touch
    // ripple inside the pill, and padding after clickable makes the whole pill the tap target, not
    // just the text. Role.Tab tells accessibility services that the chip acts as a tab.
    val shape = RoundedCornerShape(20.dp)
    Text(
        text = label,
        modifier = Modifier
            .clip(shape)
            .background(if (selected) AppColors.accent else Color.Transparent, shape)
            .border(1.dp, if (selected) AppColors.accent else AppColors.secondary.copy(alpha = 0.4f), shape)
            .clickable(role = Role.Tab, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = if (selected) AppColors.onAccent else AppColors.textPrimary,
        fontSize = 14.sp,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
    )
}
