/*
 * Shares a track to Stories for one ShareTarget, reporting any exception's message through
 * onError.
 */
package app.lyrics.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.share.ShareRenderer
import app.share.ShareTarget
import site.selmetec.music.AstraApplication
import site.selmetec.music.data.model.TrackDto

class OpenStoriesAction(
    private val context: Context,
    private val track: TrackDto,
    private val target: ShareTarget,
    private val onError: (String) -> Unit,
    private val busy: MutableState<Boolean>
) {
    suspend fun run() {
        try {
            // The session's server URL is passed to the renderer as the user name.
            val userName = (context.applicationContext as AstraApplication).container.sessionRepository.getServerUrl()
            ShareRenderer.shareToStories(context, track, userName, target)
        } catch (e: Exception) {
            onError(e.message ?: "Não foi possível abrir os Stories")
        } finally {
            // In finally, so the busy flag is cleared on success and failure alike.
            busy.clearFlag()
        }
    }
}
