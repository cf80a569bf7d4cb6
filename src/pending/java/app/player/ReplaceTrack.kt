package app.player

import kotlin.jvm.internal.Ref
import site.selmetec.music.data.model.TrackDto

/**
 * Asks the controller's [PlaybackController.streamResolver] for a fresh copy
 * of [track]; when it comes back with a stream URL it is swapped into the
 * queue and the player's media item. Then plays from that index if the track
 * there is playable, or moves on to the next track otherwise.
 */
internal suspend fun replaceTrack(
    owner: PlaybackController,
    track: TrackDto,
    indexRef: Ref.IntRef,
) {
    owner.isLoading.value = true
    val rt = owner.streamResolver?.invoke(track)
    // A null result or a blank stream URL leaves the queue and player untouched, and the old track
    // is checked instead.
    if (rt != null && !rt.streamUrl.isBlank()) {
        val qv = owner.queue.value.toMutableList()
        if (indexRef.element in qv.indices) qv[indexRef.element] = rt
        owner.queue.value = qv
        // The media item is replaced only if the player holds that index.
        if (indexRef.element < owner.player.mediaItemCount) owner.player.replaceMediaItem(indexRef.element, owner.toMediaItem(rt))
    }
    val qv = owner.queue.value
    // If the index is outside the queue, the original track decides playability.
    if (owner.isPlayable(qv.getOrNull(indexRef.element) ?: track)) {
        owner.player.seekTo(indexRef.element, 0L); owner.player.playWhenReady = true
    } else owner.playNext(true)
}
