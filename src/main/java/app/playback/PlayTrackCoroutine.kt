/*
 * Starts playback of a chosen track with a queue built from a candidate list, then starts the
 * playback service. The queue is resolved off the main thread first. If the chosen track has a
 * stream URL or a cached copy, playback starts at once with only the playable queue entries, and a
 * background fetch refines the queue for uncached tracks. Otherwise it waits for a full track
 * resolution and plays whatever that returns.
 */
package app.playback

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.TrackDto
import app.cache.MusicRepository
import app.cache.OfflineStore as OfflineLibraryRepository
import site.selmetec.music.player.PlaybackService
import app.player.PlaybackController as PlayerController

internal suspend fun playTrackCoroutine(
    scope: CoroutineScope,
    offlineRepository: OfflineLibraryRepository,
    track: TrackDto,
    controller: PlayerController,
    context: Context,
    tracks: List<TrackDto>,
    repository: MusicRepository,
    launcher: ManagedActivityResultLauncher<String, Boolean>
) {
    // queueResolveCoroutine already falls back to the input list when loading throws; the ifEmpty
    // guard also covers an empty result, so the queue always holds at least the chosen track.
    val queue = withContext(Dispatchers.IO) {
        val queue = tracks
        val current = track
        queueResolveCoroutine(repository, queue, current)
    }.ifEmpty { listOf(track) }

    // A non-null playable URI from the offline store counts as cached, and this flag later decides
    // whether the background fetch runs.
    val isCached = offlineRepository.playableUri(track.resolvedId()) != null
    if (track.streamUrl.isNotBlank() || isCached) {
        // Entries with neither a stream URL nor a cached copy are dropped; for example, a queue of
        // three uncached, URL-less tracks becomes just the chosen track.
        val safeQueue = queue.filter { it.streamUrl.isNotBlank() || offlineRepository.playableUri(it.resolvedId()) != null }
            .ifEmpty { listOf(track) }
        controller.playQueue(track, safeQueue)
        requestNotificationPermission(context, launcher)
        val appContext = context.applicationContext
        val serviceIntent = Intent(appContext, PlaybackService::class.java)

        // On API 26 and above the start goes through ServiceStarter. If any start throws, a plain
        // startService is retried once, and runCatching swallows a second failure.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ServiceStarter.start(appContext, serviceIntent)
            } else {
                appContext.startService(serviceIntent)
            }
        } catch (e: Exception) {
            runCatching { appContext.startService(serviceIntent) }
        }

        // Only an uncached track triggers the refinement, and it is launched in scope so this
        // function returns without waiting for it.
        if (!isCached) {
            scope.launch(Dispatchers.IO) {
                trackFetchCoroutine(repository, queue, track, controller)
            }
        }
        return
    }

    // Nothing playable yet: resolve the queue before starting playback.
    val fallback = withContext(Dispatchers.IO) {
        // Unlike the first path, exceptions from this resolution are not caught and reach the
        // caller.
        trackFetchFallbackCoroutine(repository, queue, track)
    }

    // Prefers the resolved entry with the chosen track's id, then the first entry; an empty result
    // returns without playing or starting the service.
    val playable = fallback.find { it.resolvedId() == track.resolvedId() }
        ?: fallback.firstOrNull() ?: return
    controller.playQueue(playable, fallback)
    requestNotificationPermission(context, launcher)
    val appContext2 = context.applicationContext
    val serviceIntent2 = Intent(appContext2, PlaybackService::class.java)

    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ServiceStarter.start(appContext2, serviceIntent2)
        } else {
            appContext2.startService(serviceIntent2)
        }
    } catch (e: Exception) {
        runCatching { appContext2.startService(serviceIntent2) }
    }
}
