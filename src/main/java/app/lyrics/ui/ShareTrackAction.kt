/*
 * Prepares a track share through ShareManager under the fixed title string, with the server URL as
 * user name.
 */
package app.lyrics.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.share.ShareManager
import site.selmetec.music.AstraApplication
import site.selmetec.music.data.model.TrackDto

class ShareTrackAction(
    private val context: Context,
    private val track: TrackDto,
    private val onError: (String) -> Unit,
    private val busy: MutableState<Boolean>
) {
    suspend fun run() {
        try {
            val userName = (context.applicationContext as AstraApplication).container.sessionRepository.getServerUrl()
            ShareManager.prepareTrackShare(context, track, userName, "ASTRA MUSIC")
        } catch (e: Exception) {
            // Unlike the Stories and WhatsApp actions, the exception's message is dropped and the
            // same fixed text is always shown.
            onError("Não foi possível compartilhar agora")
        } finally {
            busy.clearFlag()
        }
    }
}
