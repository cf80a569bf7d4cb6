package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.compose.AppColors
import app.profile.MainScreenContent
import app.ui.components.AppLogoKind
import app.ui.compose.AppLogo

/** "Sobre o Lumen": the logo and the app's version; "Fechar" runs [onDismiss]. */
@Composable
fun AboutDialog(onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Fechar", color = AppColors.accent) } },
        title = { Text("Sobre o Lumen", color = AppColors.titleText) },
        text = {
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                AppLogo(Modifier, AppLogoKind.Icon, 72.dp, 72.dp)
                Text("Versão " + MainScreenContent.APP_VERSION, Modifier.padding(top = 12.dp), color = AppColors.textSecondary)
            }
        },
        containerColor = AppColors.surface,
    )
}
