package app.player

import android.net.Uri
import app.core.AppContainer

/** Plays a downloaded track from its offline file instead of the stream. */
class PlaybackUriResolver(private val container: AppContainer) : (String) -> Uri? {
    override fun invoke(trackId: String): Uri? = container.offlineStore.playableUri(trackId)
}
