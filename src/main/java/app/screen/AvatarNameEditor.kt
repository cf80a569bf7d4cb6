package app.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.compose.AppColors

/**
 * The profile's name editor: [title] and [subtitle] over the name field ([text], typed into
 * [onTextChange]); "Salvar" runs [onConfirm] once the name is not blank, "Cancelar" [onDismiss].
 */
@Composable
fun AvatarNameEditor(text: String, onTextChange: (String) -> Any?, onConfirm: () -> Any?, onDismiss: () -> Any?, title: String, subtitle: String) {
    AlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            TextButton(onClick = { onConfirm() }, enabled = text.isNotBlank()) { Text("Salvar", color = AppColors.accent) }
        },
        dismissButton = { TextButton(onClick = { onDismiss() }) { Text("Cancelar", color = AppColors.textSecondary) } },
        title = { Text(title, color = AppColors.titleText) },
        text = {
            Column {
                Text(subtitle, color = AppColors.textSecondary)
                OutlinedTextField(
                    value = text, onValueChange = { onTextChange(it) }, modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                    singleLine = true, label = { Text("Seu nome") },
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = AppColors.textPrimary, unfocusedTextColor = AppColors.textPrimary,
                        focusedBorderColor = AppColors.accent, cursorColor = AppColors.accent,
                    ),
                )
            }
        },
        containerColor = AppColors.surface,
    )
}
