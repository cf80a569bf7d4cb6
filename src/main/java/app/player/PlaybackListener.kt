package app.player

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import app.time.toMillis
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Keeps the controller's state in step with the player: the playing flag and
 * a once-per-second position/duration ticker, the queue index and current
 * track on item transitions, buffering and duration on state changes, repeat
 * handling when playback ends, and recovery after player errors.
 */
class PlaybackListener(private val owner: PlaybackController) : Player.Listener {
    /**
     * A new session id rebuilds the audio effects against that session.
     */
    override fun onAudioSessionIdChanged(audioSessionId: Int) = owner.audioEffects.apply(audioSessionId, owner.audioAttributes)

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        owner.isPlaying.value = isPlaying
        if (isPlaying) {
            // The previous ticker is cancelled first, so only one loop updates position and
            // duration.
            owner.loadJob?.cancel()
            owner.loadJob = owner.scope.launch {
                while (isActive) {
                    owner.positionMs.value = owner.player.currentPosition.toMillis()
                    owner.durationMs.value = owner.player.duration.toMillis()
                    delay(1_000)
                }
            }
        } else {
            owner.loadJob?.cancel()
            owner.loadJob = null
        }
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        val queue = owner.queue.value
        val index = owner.player.currentMediaItemIndex
        // An index outside the queue leaves the queue index and current track unchanged. Duration
        // and position are still refreshed.
        if (index in queue.indices) {
            owner.queueIndex.value = index
            owner.currentTrack.value = queue[index]
        }
        owner.durationMs.value = owner.player.duration.toMillis()
        owner.positionMs.value = owner.player.currentPosition.toMillis()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        owner.isLoading.value = playbackState == Player.STATE_BUFFERING
        if (playbackState == Player.STATE_READY) {
            owner.durationMs.value = owner.player.duration.toMillis()
            owner.currentStreamId = null
        }
        if (playbackState == Player.STATE_ENDED) {
            // Repeat One restarts the current item, All jumps to the first item, and Off advances
            // or reports the end. Playback resumes only when a seek happened.
            when (owner.repeatMode.value) {
                RepeatMode.One -> owner.player.seekTo(0L)
                // With an empty queue, Repeat All does not resume playback.
                RepeatMode.All -> if (owner.queue.value.isNotEmpty()) owner.player.seekTo(0, 0L) else return
                RepeatMode.Off -> if (owner.player.hasNextMediaItem()) owner.player.seekToNextMediaItem() else {
                    owner.notifyTrackEnded()
                    return
                }
            }
            owner.player.playWhenReady = true
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        owner.isLoading.value = false
        owner.isPlaying.value = false
        owner.scope.launch {
            // A player that can no longer report its state is rebuilt; otherwise only the stream is resolved again.
            if (runCatching { owner.player.playbackState }.isFailure) {
                owner.resetPlayer()
                // The queue is reloaded at the same index without auto-play, so the rebuilt player
                // does not start by itself.
                owner.loadQueueAt(owner.queueIndex.value, autoPlay = false)
            } else {
                owner.resolveCurrentStream()
            }
        }
    }
}
