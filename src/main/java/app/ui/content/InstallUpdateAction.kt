/*
 * Runs an in-app update in three steps: check the install permission, download and prepare the APK
 * described by the manifest, then hand it to the installer. Each outcome is reported as a status
 * message in a shared Compose state, and the downloading flag covers only the prepareUpdate call.
 */
package app.ui.content

import android.os.Build
import androidx.compose.runtime.MutableState
import app.cache.AppUpdateChecker as AppUpdater
import site.selmetec.music.data.model.AppUpdateManifest
import java.io.File

internal class InstallUpdateAction(
    private val controller: AppUpdater,
    private val manifest: AppUpdateManifest,
    private val statusMessage: MutableState<String?>,
    private val downloading: MutableState<Boolean>,
) {
    suspend fun execute() {
        statusMessage.value = null
        // The per-app install-unknown-apps permission exists from API 26; older versions have no
        // such check, so true is assumed.
        val canRequestPackageInstalls = if (Build.VERSION.SDK_INT >= 26) {
            controller.context.packageManager.canRequestPackageInstalls()
        } else {
            true
        }
        // Without the permission, the user is sent to settings and must tap update again; nothing
        // is downloaded.
        if (!canRequestPackageInstalls) {
            controller.openInstallSettings()
            statusMessage.value = "Permita instalar apps deste app e toque em Atualizar de novo."
            return
        }
        downloading.value = true
        val prepared = controller.prepareUpdate(manifest).map { it.file }
        downloading.value = false
        // Failures are matched on the exception's message text, so those error strings from
        // prepareUpdate must stay exactly as listed; any other message is shown as a download
        // failure.
        prepared
            .onSuccess { file: File ->
                try {
                    // A false result means the installer could not be opened; a SecurityException
                    // is shown as a signing-key conflict.
                    if (!controller.installApk(file)) {
                        statusMessage.value = "Não foi possível abrir o instalador."
                    }
                } catch (e: SecurityException) {
                    statusMessage.value = "Esta atualização usa outra assinatura. Desinstale o app de teste e instale a versão oficial, ou publique um APK assinado com a mesma chave."
                }
            }
            .onFailure { throwable ->
                statusMessage.value = when (throwable.message) {
                    "apk_hash_mismatch" -> "Arquivo corrompido. Tente de novo."
                    "signature_mismatch" -> "Esta atualização usa outra assinatura. Desinstale o app de teste e instale a versão oficial."
                    else -> "Falha no download. Tente mais tarde."
                }
            }
    }
}
