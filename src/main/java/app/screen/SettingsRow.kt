package app.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.AppColors

/** One row of the account and settings lists: [title] in [color] over [subtitle]; a tap runs [onClick]. */
@Composable
fun SettingsRow(title: String, subtitle: String, color: Color, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(role = Role.Button, onClick = onClick).padding(horizontal = 16.dp, vertical = 14.dp)) {
        Text(title, color = color, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Text(subtitle, color = AppColors.textSecondary, fontSize = 13.sp)
    }
}
