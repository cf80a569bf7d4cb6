package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.compose.AppColors
import app.profile.CrashUploadTask
import app.profile.MainScreenContent
import app.ui.components.AppLogoKind
import app.ui.compose.AppLogo
import app.ui.content.AppUpdateCheckCoroutine
import app.ui.content.ButtonLabelLambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import site.selmetec.music.AstraApplication
import site.selmetec.music.data.model.AppUpdateManifest

/**
 * "Sobre o Lumen": the logo and the app's version; "Verificar atualizações" looks for an update on
 * the server at once (AppUpdateCheckCoroutine) and opens the update dialog when there is one, or
 * says what it found; "Enviar relatório de crash", while a crash report waits unsent, sends it
 * (CrashUploadTask). "Fechar" runs [onDismiss].
 */
@Composable
fun AboutDialog(onDismiss: () -> Unit) {
    val app = LocalContext.current.applicationContext as AstraApplication
    val scope = rememberCoroutineScope()
    val checking = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    val details = remember { mutableStateOf<Any?>(null) }
    val update = remember { mutableStateOf<AppUpdateManifest?>(null) }
    val crashWaiting = remember { mutableStateOf(CrashUploadTask.hasUnsentReport(app)) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Fechar", color = AppColors.accent) } },
        title = { Text("Sobre o Lumen", color = AppColors.titleText) },
        text = {
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                AppLogo(Modifier, AppLogoKind.Icon, 72.dp, 72.dp)
                Text("Versão " + MainScreenContent.APP_VERSION, Modifier.padding(top = 12.dp), color = AppColors.textSecondary)
                TextButton(
                    onClick = {
                        scope.launch(block = AppUpdateCheckCoroutine(app.container.appUpdateChecker, checking, message, details, update))
                    },
                    modifier = Modifier.padding(top = 8.dp),
                    enabled = !checking.value,
                ) { Text(if (checking.value) "Verificando…" else "Verificar atualizações", color = AppColors.accent) }
                message.value?.let { Text(it, color = AppColors.textSecondary, textAlign = TextAlign.Center) }
                if (crashWaiting.value) {
                    TextButton(
                        onClick = {
                            scope.launch {
                                withContext(Dispatchers.IO) { CrashUploadTask(app, 0).run() }
                                crashWaiting.value = CrashUploadTask.hasUnsentReport(app)
                            }
                        },
                        content = ButtonLabelLambda.crashReportButton as @Composable RowScope.() -> Unit,
                    )
                }
            }
        },
        containerColor = AppColors.surface,
    )
    UpdatePrompt(update)
}
