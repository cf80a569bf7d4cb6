package app.playback

import app.cache.MusicRepository
import app.player.PlaybackController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.TrackDto

/**
 * The player's track-ended callback that [SetupCoroutine] installs (kind 15): when the queue has
 * run out, related tracks of the finished one are added and play ([EnqueueRelatedTracks]). Once
 * that is done the controller may report the end of the queue again.
 */
class StoreLoader(
    private val scope: CoroutineScope,
    private val controller: PlaybackController,
    private val repository: MusicRepository,
    private val kind: Int,
) : (TrackDto) -> Unit {
    override fun invoke(track: TrackDto) {
        scope.launch {
            try {
                EnqueueRelatedTracks(controller, repository, track).invoke()
            } finally {
                controller.endNotified = false
            }
        }
    }
}
