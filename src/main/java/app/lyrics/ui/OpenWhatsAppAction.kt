/*
 * Hands a track to ShareRenderer.shareTrack for WhatsApp, with the same error and busy-flag
 * handling as the Stories action.
 */
package app.lyrics.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.share.ShareRenderer
import site.selmetec.music.AstraApplication
import site.selmetec.music.data.model.TrackDto

class OpenWhatsAppAction(
    private val context: Context,
    private val track: TrackDto,
    private val onError: (String) -> Unit,
    private val busy: MutableState<Boolean>
) {
    suspend fun run() {
        try {
            val userName = (context.applicationContext as AstraApplication).container.sessionRepository.getServerUrl()
            ShareRenderer.shareTrack(context, track, userName)
        } catch (e: Exception) {
            // A message-less exception falls back to the fixed Portuguese text, so onError always
            // gets a non-null string.
            onError(e.message ?: "Não foi possível abrir o WhatsApp")
        } finally {
            busy.clearFlag()
        }
    }
}
