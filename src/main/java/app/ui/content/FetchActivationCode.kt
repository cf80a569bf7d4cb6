/*
 * Puts the device's display code from registerDevice into a Compose state; a failure stores an
 * empty string, and a null repository changes nothing.
 */
package app.ui.content

import androidx.compose.runtime.MutableState
import app.cache.MusicRepository

internal class FetchActivationCode(
    private val repository: MusicRepository?,
    private val codeState: MutableState<String>,
) {
    suspend fun execute() {
        val repository = repository ?: return
        codeState.value = runCatching { repository.registerDevice(false).displayCode() }
            .getOrNull().orEmpty()
    }
}
