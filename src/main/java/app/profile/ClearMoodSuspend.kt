package app.profile

import app.cache.MusicRepository
import app.core.AppContainer
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.SaveMoodResponse

class ClearMoodSuspend(
    private val container: AppContainer,
    private val moodId: String,
    private val api: MusicRepository
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Clears locally before calling the server. Server errors are ignored.
        container.sessionRepository.saveDisplayName(moodId)
        runCatching {
            api.saveDisplayName(moodId) as SaveMoodResponse
        }
    }
}
