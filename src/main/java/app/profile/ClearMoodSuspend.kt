/*
 * Stores the given display name in the session repository and then sends it to the server through
 * the music repository, as a coroutine body that never uses its scope argument.
 */
package app.profile

import app.cache.MusicRepository
import app.core.AppContainer
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.SaveMoodResponse

class ClearMoodSuspend(
    private val container: AppContainer,
    private val displayName: String,
    private val api: MusicRepository
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Saved locally before calling the server. Server errors are ignored.
        container.sessionRepository.saveDisplayName(displayName)
        runCatching {
            // The response is thrown away, and runCatching absorbs any exception, a failed cast
            // included.
            api.saveDisplayName(displayName) as SaveMoodResponse
        }
    }
}
