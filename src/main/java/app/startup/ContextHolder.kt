package app.startup

import android.content.Context
import android.content.Intent
import site.selmetec.music.player.PlaybackService

/**
 * Holds a context for a callback that has nothing else to work with. Kind 1 is the player's release
 * listener ([app.player.PlaybackController.onRelease], set by [app.playback.InitStoreCoroutine]):
 * after the player was rebuilt, the playback service is started again so that its media session
 * takes the new player.
 */
class ContextHolder(private val context: Context, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> context.startService(Intent(context, PlaybackService::class.java))
        }
    }
}
