/*
 * Saves a chosen mood into the session repository first, then sends the id to the server and
 * ignores any failure there.
 */
package app.profile

import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import app.core.AppContainer
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.SaveMoodResponse

class SaveMoodSuspend(
    private val container: AppContainer,
    private val moodId: String,
    private val customState: MutableState<Any?>,
    private val api: MusicRepository
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the "custom" id carries text, and customState must then hold a String or the cast
        // throws. For example, id "calm" stores "".
        val custom: String = if (moodId == "custom") customState.value as String else ""
        container.sessionRepository.updateAvatar(moodId, custom)
        runCatching {
            // Only the id is sent, so the custom text stays local.
            api.saveAvatar(moodId) as SaveMoodResponse
        }
    }
}
