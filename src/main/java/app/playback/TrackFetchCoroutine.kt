/*
 * Resolves tracks around the current one in the background and pushes the result into the player
 * queue on the main thread.
 */
package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.TrackDto
import app.cache.MusicRepository
import app.cache.ResolveTracksBlock
import app.player.PlaybackController as PlayerController

internal suspend fun trackFetchCoroutine(
    repository: MusicRepository,
    tracks: List<TrackDto>,
    track: TrackDto,
    controller: PlayerController
) {
    // A failure yields null and the function returns quietly. An empty result also leaves the
    // queue untouched, so the queue is only replaced with a non-empty list.
    val similar = runCatching {
        val repo = repository
        val pool = tracks
        val currentId = track.resolvedId()
        withContext(Dispatchers.IO) {
            ResolveTracksBlock(pool, currentId, repo).resolve()
        }
    }.getOrNull()
    similar ?: return
    if (similar.isNotEmpty()) {
        withContext(Dispatchers.Main) { SyncQueueResolved(controller, similar).invoke() }
    }
}
