/*
 * Checks for an app update once the app is on the main screen, after a 2.5 second wait, and stores
 * the manifest only when an update is available; any other result leaves the state unchanged.
 */
package app.profile

import androidx.compose.runtime.MutableState
import app.cache.UpdateAvailable
import app.cache.lookupUpdate
import app.core.AppContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.AppUpdateManifest

class UpdateCheckTask(
    private val container: AppContainer,
    private val mode: MutableState<AuthScreen>,
    private val updateManifest: MutableState<AppUpdateManifest?>
) {
    suspend fun run() {
        if (mode.value != AuthScreen.Main) return
        delay(2_500L)
        // The lookup runs on the IO dispatcher with force set to false.
        val result = withContext(Dispatchers.IO) { lookupUpdate(container.appUpdateChecker, force = false) }
        if (result is UpdateAvailable) {
            updateManifest.value = result.manifest
        }
    }
}
