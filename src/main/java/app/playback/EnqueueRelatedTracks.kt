/*
 * Loads tracks related to one track, resolves them, and appends the ones that are new and playable
 * to both the controller's queue state and its player. Loading and resolving run on the IO
 * dispatcher, and the results are then filtered in three stages: resolved, playable, and not
 * already queued. Every return path sets isLoading to false, including each early exit when a
 * stage leaves nothing. When the player was on its last item, it moves to the first appended track
 * and starts playing.
 */
package app.playback

import app.cache.MusicRepository
import app.player.PlaybackController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.TrackDto

internal class EnqueueRelatedTracks(
    private val controller: PlaybackController,
    private val repository: MusicRepository,
    private val track: TrackDto
) {
    suspend fun invoke() {
        val candidates = withContext(Dispatchers.IO) {
            LoadAlternativeTracks(
                this,
                repository,
                track
            ).invoke()
        }

        // An empty candidate list skips the resolve call entirely.
        val resolvedCandidates = if (candidates.isEmpty()) {
            emptyList()
        } else {
            withContext(Dispatchers.IO) { ResolveTracks(this, candidates, repository).invoke() }
        }
        // This exit clears isLoading, like the later early returns.
        if (resolvedCandidates.isEmpty()) {
            controller.isLoading.value = false
            return
        }

        val playableCandidates = resolvedCandidates
            .filter { controller.isPlayable(it) }
        if (playableCandidates.isEmpty()) {
            controller.isLoading.value = false
            return
        }

        // Duplicates are matched by resolvedId against the whole current queue, but duplicates
        // among the new candidates themselves are kept.
        val existingIds = controller.queue.value.map { it.resolvedId() }.toHashSet()
        val newTracks = playableCandidates.filterNot { it.resolvedId() in existingIds }
        if (newTracks.isEmpty()) {
            controller.isLoading.value = false
            return
        }

        controller.ensurePlayerValid()
        // This is read before items are added, because after addMediaItems the player would always
        // report a next item.
        val wasLast = !controller.player.hasNextMediaItem()

        val nextQueue = controller.queue.value + newTracks
        controller.queue.value = nextQueue
        controller.pendingQueue = nextQueue
        controller.ensurePlayerValid()
        // A negative index means there is no current item, so it is treated as 0.
        val curIndex = controller.player.currentMediaItemIndex.takeIf { it >= 0 } ?: 0
        controller.ensurePlayerValid()
        controller.player.addMediaItems(newTracks.map { controller.toMediaItem(it) })

        if (wasLast) {
            // Example: the queue held 5 items and the current index was 4, then 3 tracks were
            // added. lastIndex becomes 7 and nextIndex is 5, the first new track. The coerce keeps
            // the seek inside the queue.
            val nextIndex = (curIndex + 1).coerceAtMost(nextQueue.lastIndex)
            controller.queueIndex.value = nextIndex
            controller.ensurePlayerValid()
            controller.player.seekTo(nextIndex, 0L)
            controller.ensurePlayerValid()
            controller.player.playWhenReady = true
        }

        controller.isLoading.value = false
    }
}
