/*
 * Runs an app update: it checks install permission, prepares the APK from the manifest and then
 * opens the installer, reporting each problem as a message in info.
 */
package app.profile

import android.os.Build
import app.core.AppContainer
import app.state.ComposeState
import site.selmetec.music.data.model.AppUpdateManifest

suspend fun installUpdate(updateManifest: AppUpdateManifest, container: AppContainer, updating: ComposeState<Boolean>, info: ComposeState<String?>) {
    // Clears any earlier message so only this attempt's outcome shows.
    info.value = null
    // Sem permissão para instalar apps, abre as configurações do sistema e pede nova tentativa.
    val canInstall =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            container.resolver.context.packageManager.canRequestPackageInstalls()
        } else {
            true
        }
    if (!canInstall) {
        container.resolver.openInstallSettings()
        info.value = "Permita instalar apps deste app e toque em Atualizar de novo."
        return
    }
    // updating is true only while prepareUpdate runs, not during installation.
    updating.value = true
    val prepared = container.resolver.prepareUpdate(updateManifest)
    updating.value = false
    prepared.onSuccess { apk ->
        try {
            if (!container.resolver.installApk(apk)) {
                info.value = "Não foi possível abrir o instalador."
            }
        } catch (e: SecurityException) {
            // A SecurityException from installApk is reported as a signing-key conflict.
            info.value =
                "Esta atualização usa outra assinatura. Desinstale o app de teste e instale a versão oficial, ou publique um APK assinado com a mesma chave."
        }
    }.onFailure { e ->
        info.value =
            when (e.message) {
                "sha256_mismatch" -> "Arquivo corrompido. Tente de novo."
                "signature_mismatch" -> "Esta atualização usa outra assinatura. Desinstale o app de teste e instale a versão oficial."
                else -> "Falha no download. Tente mais tarde."
            }
    }
}
