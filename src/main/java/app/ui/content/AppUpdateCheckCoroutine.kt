/*
 * Runs one app update check as a suspending function object and publishes the outcome into Compose
 * states. It sets the checking flag, clears the message and details, and runs UpdateCheckTask on
 * Dispatchers.IO. The resulting UpdateState then picks which states to write.
 */
package app.ui.content

import androidx.compose.runtime.MutableState
import app.cache.AppUpdateChecker
import app.cache.UpdateAvailable
import app.cache.UpdateCheckTask
import app.cache.UpdateState.UpToDate as UpdateLookupCoroutine
import app.cache.UpdateState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.AppUpdateManifest

class AppUpdateCheckCoroutine(
    val updateRepository: AppUpdateChecker,
    val checkingFlag: MutableState<Boolean>,
    val messageState: MutableState<String?>,
    val detailsState: MutableState<Any?>,
    val manifestState: MutableState<AppUpdateManifest?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        checkingFlag.value = true
        messageState.value = null
        detailsState.value = null
        // Only the task itself runs on Dispatchers.IO. All state writes before and after it run in
        // the caller's context.
        val response = withContext(Dispatchers.IO, UpdateCheckTask(true, updateRepository, null))

        // The UpToDate state is matched here under its import alias, UpdateLookupCoroutine. Any
        // state other than UpdateAvailable or UpToDate falls to the retry message.
        when (val state = response as UpdateState) {
            is UpdateAvailable -> {
                val manifest = state.manifest
                manifestState.value = manifest
                messageState.value = null
            }

            is UpdateLookupCoroutine -> messageState.value =
                "Você já está na versão mais recente."

            else -> messageState.value =
                "Não foi possível verificar agora. Tente mais tarde."
        }

        // This line clears the flag only when the task returns. Every branch above reaches it.
        checkingFlag.value = false
    }
}
