package app.player

import androidx.media3.common.Player
import androidx.media3.session.MediaSession
import site.selmetec.music.player.PlaybackService

/**
 * Re-publishes the media notification of [PlaybackService] whenever the
 * current item, its metadata, or the playing/playback state changes.
 */
class MediaNotificationListener(private val service: PlaybackService) : Player.Listener {
    override fun onEvents(player: Player, events: Player.Events) {
        // Events arrive batched, so the notification is republished at most once per batch.
        // Nothing is published while there is no media session.
        if (events.containsAny(
                Player.EVENT_MEDIA_ITEM_TRANSITION, Player.EVENT_MEDIA_METADATA_CHANGED,
                Player.EVENT_IS_PLAYING_CHANGED, Player.EVENT_PLAYBACK_STATE_CHANGED, Player.EVENT_PLAY_WHEN_READY_CHANGED
            )
        ) service.mediaSession?.let { service.publishMediaNotification(it, true) }
    }
}
