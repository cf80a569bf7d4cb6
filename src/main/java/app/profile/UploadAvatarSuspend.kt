/*
 * Uploads avatar bytes on the IO dispatcher. Only when the response reports a successful save does
 * it set the mood to "custom" and store the returned avatar URL in both UI state and the session
 * repository.
 */
package app.profile

import androidx.compose.runtime.MutableState
import app.cache.AvatarUpload
import app.cache.MusicRepository
import app.core.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.SaveMoodResponse

class UploadAvatarSuspend(
    private val api: MusicRepository,
    private val avatarBytes: ByteArray,
    private val container: AppContainer,
    private val moodState: MutableState<Any?>,
    private val avatarUrlState: MutableState<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any exception from the upload becomes a failed result that nothing handles, so all
        // states stay as they were.
        val resultOf: Result<SaveMoodResponse> = runCatching {
            withContext(Dispatchers.IO) { AvatarUpload(api, avatarBytes).run() }
        }
        resultOf.onSuccess { response ->
            if (response.savedOk()) {
                val resolvedAvatarUrl: String = response.effectiveProfile().resolvedAvatarUrl()
                moodState.value = "custom"
                avatarUrlState.value = resolvedAvatarUrl
                container.sessionRepository.updateAvatar("custom", resolvedAvatarUrl)
            }
        }
    }
}
