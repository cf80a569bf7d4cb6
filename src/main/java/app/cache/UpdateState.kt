package app.cache

import site.selmetec.music.data.model.AppUpdateManifest
import java.io.File

/** Where an app update stands: nothing checked, up to date, available ([UpdateAvailable]), or downloaded. */
sealed class UpdateState {
    object Idle : UpdateState()

    object UpToDate : UpdateState()

    data class Ready(val manifest: AppUpdateManifest, val file: File) : UpdateState()
}
