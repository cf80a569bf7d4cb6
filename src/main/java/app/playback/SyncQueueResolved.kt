/*
 * Merges freshly resolved tracks into the controller's queue and keeps the player's media items in
 * step. Queue entries are matched by resolvedId. An entry is replaced only when its match has a
 * non-blank stream URL. When anything changed, it updates queue and pendingQueue, swaps the player
 * items whose URI differs, and refreshes currentTrack.
 */
package app.playback

import app.player.PlaybackController
import site.selmetec.music.data.model.TrackDto

internal class SyncQueueResolved(
    private val controller: PlaybackController,
    private val resolved: List<TrackDto>
) {
    suspend fun invoke() {
        if (resolved.isEmpty()) return
        // If several resolved tracks share a resolvedId, the last one wins.
        val resolvedById = resolved.associateBy { it.resolvedId() }
        val currentId = controller.currentTrack.value?.resolvedId()
        controller.ensurePlayerValid()
        val playingIndex = controller.player.currentMediaItemIndex
        val currentQueue = controller.queue.value
        // A resolved track only replaces its queue entry when it carries a stream URL.
        val updated = currentQueue.map { queueTrack ->
            val replacement = resolvedById[queueTrack.resolvedId()]
            if (replacement?.streamUrl.isNullOrBlank()) queueTrack else replacement ?: queueTrack
        }
        // Inequality is checked with equals on the lists, so an unchanged queue touches neither
        // the state nor the player.
        if (updated != currentQueue) {
            controller.queue.value = updated
            controller.pendingQueue = updated
            updated.indices.forEach { index ->
                if (index == playingIndex || updated[index].streamUrl.isNullOrBlank()) return@forEach
                controller.ensurePlayerValid()
                // The player may hold fewer items than the queue, so indexes past its count are
                // skipped.
                if (index >= controller.player.mediaItemCount) return@forEach
                val mediaItem = controller.player.getMediaItemAt(index)
                // An item with no local configuration compares as an empty URI, so it counts as
                // differing.
                val currentUri = mediaItem.localConfiguration?.uri?.toString().orEmpty()
                if (currentUri != updated[index].streamUrl) {
                    controller.ensurePlayerValid()
                    if (index < controller.player.mediaItemCount) {
                        controller.ensurePlayerValid()
                        controller.player.replaceMediaItem(index, controller.toMediaItem(updated[index]))
                    }
                }
            }
            // currentTrack is pointed at the updated entry with the same resolvedId, if the queue
            // still contains one.
            if (currentId != null) {
                val freshCurrent = updated.firstOrNull { it.resolvedId() == currentId }
                if (freshCurrent != null) {
                    controller.currentTrack.value = freshCurrent
                }
            }
        }
    }
}
