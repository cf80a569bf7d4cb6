/*
 * Wraps one ExoPlayer and mirrors its queue, current track, index, play state, position, duration,
 * shuffle and repeat into StateFlows for observers. Queue operations (playQueue, skipToIndex,
 * toggleShuffle, resolveCurrentStream) first rewrite queue and queueIndex, then call loadQueueAt,
 * which loads the whole list into the player. Next and previous move inside the player's own
 * playlist with seekTo, skipping entries that fail the playability check. Most player calls are
 * preceded by ensurePlayerValid, which rebuilds the player through resetPlayer if reading its
 * state throws. The rebuilt player gets the listener, the repeat mode and the stored audio prefs
 * again.
 */
package app.player

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.cache.AudioEffectMode
import app.cache.AudioQuality
import app.cache.PlaybackPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.TrackDto

class PlaybackController(
    context: Context,
) {
    /**
     * Only the application context is kept, because it is handed to every player and data source
     * factory built here, including players rebuilt later.
     */
    private val context = context.applicationContext
    internal val audioEffects = AudioEffectsController()
    /**
     * Holds the prefs last passed to setAudioFx, so resetPlayer can apply them to a freshly built
     * player's audio session.
     */
    var audioAttributes = PlaybackPrefs(
        AudioQuality.Auto,
        AudioEffectMode.Off,
        false,
        true,
        false,
    )
    /**
     * Declared before player because property initializers run in order, and createPlayer attaches
     * this listener; repeatMode is likewise initialized before createPlayer reads it.
     */
    private val playerListener = PlaybackListener(this)
    /**
     * Coroutines launched here run on the main thread, where the player is also touched directly.
     */
    internal val scope = CoroutineScope(Dispatchers.Main)

    val currentTrack = MutableStateFlow<TrackDto?>(null)
    val currentTrackState = currentTrack.asStateFlow()

    val queue = MutableStateFlow(emptyList<TrackDto>())
    val queueState = queue.asStateFlow()

    val queueIndex = MutableStateFlow(0)
    val queueIndexState = queueIndex.asStateFlow()

    val isPlaying = MutableStateFlow(false)
    val isPlayingState = isPlaying.asStateFlow()

    val isLoading = MutableStateFlow(false)

    val positionMs = MutableStateFlow(0L)
    val positionState = positionMs.asStateFlow()

    val durationMs = MutableStateFlow(0L)
    val durationState = durationMs.asStateFlow()

    val errorState = MutableStateFlow<Any?>(null)

    val shuffleEnabled = MutableStateFlow(false)
    val shuffleState = shuffleEnabled.asStateFlow()

    val repeatMode = MutableStateFlow(RepeatMode.Off)
    val repeatModeState = repeatMode.asStateFlow()

    /**
     * The playable queue in its unshuffled order, as set by playQueue; toggleShuffle restores this
     * order when shuffle is turned off.
     */
    var pendingQueue = emptyList<TrackDto>()
    /**
     * The resolvedId of the track whose stream was already re-resolved once; resolveCurrentStream
     * skips ahead if the same id fails again.
     */
    var currentStreamId: String? = null
    internal var player: ExoPlayer = createPlayer()
    @Volatile private var initialized = true
    /**
     * Set by notifyTrackEnded so a finished track is reported once; there it is cleared again only
     * when no onTrackEnded callback is set.
     */
    var endNotified = false
    internal var loadJob: Job? = null
    var streamResolver: (suspend (TrackDto) -> TrackDto?)? = null
    var onTrackEnded: ((TrackDto) -> Unit)? = null
    var onRelease: (() -> Unit)? = null
    var uriResolver: ((String) -> Uri?)? = null

    private fun createPlayer(): ExoPlayer {
        // Connections get 12 s to open and 30 s per read; redirects between http and https are
        // followed.
        val httpFactory = DefaultHttpDataSource.Factory()
            .setConnectTimeoutMs(12_000)
            .setReadTimeoutMs(30_000)
            .setAllowCrossProtocolRedirects(true)

        // DefaultDataSource serves local file and content uris itself and uses the HTTP factory
        // above for network urls.
        val dataSourceFactory = DefaultDataSource.Factory(context, httpFactory)
        val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)

        // Buffers at least 15 s and at most 50 s of media, starts after 2.5 s, and resumes after a
        // rebuffer once 5 s are buffered; time limits win over byte limits.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(15_000, 50_000, 2_500, 5_000)
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()

        return ExoPlayer.Builder(context)
            .setMediaSourceFactory(mediaSourceFactory)
            .setLoadControl(loadControl)
            .build()
            .apply {
                addListener(playerListener)
                // The qualified this is needed because inside apply, repeatMode names ExoPlayer's
                // own property; copying the flow's value lets a rebuilt player keep the chosen
                // mode.
                repeatMode = when (this@PlaybackController.repeatMode.value) {
                    RepeatMode.One -> Player.REPEAT_MODE_ONE
                    RepeatMode.All -> Player.REPEAT_MODE_ALL
                    RepeatMode.Off -> Player.REPEAT_MODE_OFF
                }
            }
    }

    fun cycleRepeatMode() {
        // Cycles Off → All → One → Off.
        repeatMode.value = when (repeatMode.value) {
            RepeatMode.Off -> RepeatMode.All
            RepeatMode.All -> RepeatMode.One
            RepeatMode.One -> RepeatMode.Off
        }
        ensurePlayerValid()
        player.repeatMode = when (repeatMode.value) {
            RepeatMode.One -> Player.REPEAT_MODE_ONE
            RepeatMode.All -> Player.REPEAT_MODE_ALL
            RepeatMode.Off -> Player.REPEAT_MODE_OFF
        }
    }

    // A track is playable when it has a local uri or a usable stream url.
    private fun TrackDto.isPlayable(): Boolean {
        // An offline file found by uriResolver makes the track playable whatever its stream url
        // is; otherwise the url must be non-blank and either hasAudio is set or the url contains
        // "audio.php".
        val localUri = uriResolver?.invoke(resolvedId())
        if (localUri != null) return true
        return streamUrl.isNotBlank() && (hasAudio || streamUrl.contains("audio.php"))
    }

    /** Whether [track] can be played: an offline file, or a usable stream URL. */
    @JvmName("isTrackPlayable")
    fun isPlayable(track: TrackDto): Boolean = track.isPlayable()

    /** The player's media item for [track] (its offline file first, else its stream). */
    @JvmName("mediaItemOf")
    fun toMediaItem(track: TrackDto): MediaItem = track.toMediaItem()

    // --- queue playback ---

    fun skipToIndex(index: Int) {
        // Out-of-range indices are ignored; an empty queue has no valid index.
        if (index in queue.value.indices) {
            queueIndex.value = index
            loadQueueAt(index, isRetry = false)
        }
    }

    // autoAdvance: playback moves on by itself; repeat-one replays and the end of the queue is reported.
    fun playNext(autoAdvance: Boolean) {
        val list = queue.value
        if (list.isEmpty()) return

        // Only automatic advancing replays the track under repeat-one; a manual next still moves
        // on.
        if (repeatMode.value == RepeatMode.One && autoAdvance) {
            seekTo(0L)
            ensurePlayerValid()
            player.playWhenReady = true
            return
        }

        ensurePlayerValid()
        if (!player.hasNextMediaItem()) {
            val size = list.size
            ensurePlayerValid()
            // The last entry is playing, e.g. size 5 and index 4 gives 5 <= 4 + 1. Repeat-all
            // wraps to the start; otherwise auto-advance reports the end and a manual next
            // restarts the track.
            if (size <= player.currentMediaItemIndex + 1) {
                if (repeatMode.value == RepeatMode.All) {
                    ensurePlayerValid()
                    player.seekTo(0, 0L)
                    ensurePlayerValid()
                    player.playWhenReady = true
                    return
                }
                if (autoAdvance) notifyTrackEnded() else seekTo(0L)
                return
            }
        }

        ensurePlayerValid()
        // Finds the first playable entry after the current one; at index 2 with entry 3 unplayable
        // and entry 4 playable, playback seeks to 4.
        for (next in (player.currentMediaItemIndex + 1) until list.size) {
            if (!list[next].isPlayable()) continue
            val nextDto = list[next]
            // Entries without an "audio.php" url are re-resolved first, in a coroutine; the
            // function returns right after launching so it does not also seek now.
            if (nextDto.streamUrl.isBlank() || !nextDto.streamUrl.contains("audio.php")) {
                scope.launch {
                    // Without a resolver, or on a null result, the old entry is kept.
                    val refreshed = streamResolver?.invoke(nextDto) ?: nextDto
                    val current = queue.value.toMutableList()
                    // The queue may have changed while resolving, so the entry and the player's
                    // item are replaced only if the position still exists.
                    if (next < current.size) {
                        current[next] = refreshed
                        queue.value = current
                        ensurePlayerValid()
                        if (next < player.mediaItemCount) player.replaceMediaItem(next, refreshed.toMediaItem())
                    }
                    ensurePlayerValid()
                    isLoading.value = true
                    player.seekTo(next, 0L)
                    player.playWhenReady = true
                }
                return
            }
            isLoading.value = true
            ensurePlayerValid()
            player.seekTo(next, 0L)
            ensurePlayerValid()
            player.playWhenReady = true
            return
        }

        // No playable entry remains after the current one, so repeat-all wraps to the first item.
        if (repeatMode.value == RepeatMode.All && list.isNotEmpty()) {
            ensurePlayerValid()
            player.seekTo(0, 0L)
            ensurePlayerValid()
            player.playWhenReady = true
            return
        }

        // A manual next with nothing playable ahead and repeat off does nothing.
        if (autoAdvance) notifyTrackEnded()
    }

    internal fun notifyTrackEnded() {
        if (endNotified) return
        val finished = currentTrack.value ?: return
        endNotified = true
        onTrackEnded?.invoke(finished) ?: run { endNotified = false }
    }

    fun playPrevious() {
        val list = queue.value
        if (list.isEmpty()) return
        ensurePlayerValid()
        // More than 3 s in restarts the current track: at 4,200 ms it restarts, at 2,000 ms it
        // goes back.
        if (player.currentPosition > 3000L) {
            seekTo(0L)
            return
        }
        ensurePlayerValid()
        if (player.hasPreviousMediaItem()) {
            ensurePlayerValid()
            var prev = player.currentMediaItemIndex - 1
            // Walks backward past unplayable entries; if none is found, the current track restarts
            // below.
            while (prev >= 0 && !list[prev].isPlayable()) prev--
            if (prev >= 0) {
                isLoading.value = true
                ensurePlayerValid()
                player.seekTo(prev, 0L)
                ensurePlayerValid()
                player.playWhenReady = true
                return
            }
        }
        seekTo(0L)
    }

    fun playQueue(track: TrackDto, queue: List<TrackDto>) {
        // If no queue entry is playable, the chosen track alone is used when it is playable;
        // otherwise nothing changes.
        val playableTracks = queue.filter { it.isPlayable() }
            .ifEmpty { if (track.isPlayable()) listOf(track) else emptyList() }
        if (playableTracks.isEmpty()) return
        // Clears the re-resolve marker so a new queue starts without a pending retry.
        currentStreamId = null
        errorState.value = null
        pendingQueue = playableTracks
        val ordered = if (shuffleEnabled.value) playableTracks.shuffled() else playableTracks
        // A track missing from the filtered list gives -1, which is clamped to 0, so playback
        // starts at the first entry.
        val index = ordered.indexOfFirst { it.resolvedId() == track.resolvedId() }.coerceAtLeast(0)
        this.queue.value = ordered
        queueIndex.value = index
        currentTrack.value = ordered[index]
        loadQueueAt(index, isRetry = false)
    }

    /**
     * Replaces the player's whole playlist and starts at the clamped index from 0 ms; requesting 7
     * with 5 entries plays index 4. If loading throws, the player is rebuilt and the load is tried
     * once more; a second failure only clears isLoading.
     */
    internal fun loadQueueAt(requestedIndex: Int, isRetry: Boolean = false, autoPlay: Boolean = true) {
        ensurePlayerValid()
        val list = queue.value
        if (list.isEmpty()) return
        val index = requestedIndex.coerceIn(0, list.lastIndex)
        isLoading.value = true
        currentTrack.value = list[index]
        queueIndex.value = index
        runCatching {
            player.setMediaItems(list.map { it.toMediaItem() }, index, 0L)
            player.prepare()
            player.playWhenReady = autoPlay
        }.onFailure {
            if (!isRetry) {
                resetPlayer()
                loadQueueAt(requestedIndex, true, autoPlay)
                return
            }
            isLoading.value = false
            return
        }
        // The track's duration is multiplied by 1000 into milliseconds, e.g. 215 gives 215,000;
        // negative values become 0. This line is reached only when loading succeeded.
        durationMs.value = (list[index].duration.takeIf { it >= 0 } ?: 0) * 1_000L
    }

    private fun TrackDto.toMediaItem(): MediaItem {
        // Prefers the offline file's uri and falls back to the trimmed stream url; if neither
        // exists or parsing fails, the item has no uri.
        val streamUri = uriResolver?.invoke(resolvedId())
            ?: streamUrl.trim().takeIf { it.isNotBlank() }?.let { runCatching { Uri.parse(it) }.getOrNull() }
        val artworkUri = cover.trim().takeIf { it.isNotBlank() }?.let { runCatching { Uri.parse(it) }.getOrNull() }
        val metadata = MediaMetadata.Builder()
            .setTitle(if (title.isBlank()) "ORBIT TUNES" else title)
            .setArtist(if (artist.isBlank()) "ORBIT" else artist)
            .setArtworkUri(artworkUri)
            .setIsPlayable(true)
            .build()
        return MediaItem.Builder()
            .setUri(streamUri)
            .setMediaId(resolvedId())
            .setMediaMetadata(metadata)
            .build()
    }

    internal fun ensurePlayerValid() {
        // Reading playbackState is used as a probe; if it throws, the player is rebuilt. The new
        // player has no media items until loadQueueAt runs again.
        runCatching { player.playbackState }.onFailure { resetPlayer() }
    }

    internal fun resetPlayer() {
        // Tears down in this order: pending load job, audio effects, then the old player with its
        // listener detached, ignoring errors from the release.
        loadJob?.cancel()
        loadJob = null
        audioEffects.releaseEffects()
        runCatching {
            player.removeListener(playerListener)
            player.release()
        }
        player = createPlayer()
        val sessionId = player.audioSessionId
        // A session id of 0 means no session yet, so effects are applied only to a real one.
        if (sessionId != 0) audioEffects.apply(sessionId, audioAttributes)
        onRelease?.invoke()
    }

    /**
     * Re-resolves the stream of the current track; a second failure for the same track skips ahead.
     */
    suspend fun resolveCurrentStream() {
        val track = currentTrack.value ?: return
        val resolvedId = track.resolvedId()
        // A second call for the same track clears the marker and skips ahead instead of resolving
        // again.
        if (currentStreamId == resolvedId) {
            currentStreamId = null
            playNext(autoAdvance = true)
            return
        }
        currentStreamId = resolvedId
        val fresh = streamResolver?.invoke(track)
        // A null or blank result counts as a failure and also skips ahead.
        if (fresh?.streamUrl.isNullOrBlank()) {
            currentStreamId = null
            playNext(autoAdvance = true)
            return
        }
        val updated = queue.value.toMutableList()
        val index = queueIndex.value
        // fresh is non-null here because a null result took the branch above; the marker stays set
        // after this success.
        if (index in updated.indices) updated[index] = fresh!!
        queue.value = updated
        errorState.value = null
        val position = queueIndex.value
        // coerceAtLeast(0) keeps the range valid when the queue is empty (lastIndex −1);
        // loadQueueAt then returns without loading.
        loadQueueAt(position.coerceIn(0, updated.lastIndex.coerceAtLeast(0)), isRetry = false)
    }

    // --- playback controls ---

    /** New settings from [app.cache.SettingsStore]: kept for a rebuilt player and applied to the current session. */
    fun setAudioFx(prefs: PlaybackPrefs) {
        audioAttributes = prefs
        // If reading the session id fails it counts as 0, and the prefs are only stored for the
        // next rebuilt player.
        val sessionId = runCatching { player.audioSessionId }.getOrDefault(0)
        if (sessionId != 0) audioEffects.apply(sessionId, prefs)
    }

    fun togglePlayPause() {
        ensurePlayerValid()
        // The choice follows the player's own isPlaying, not the isPlaying flow.
        if (player.isPlaying) {
            ensurePlayerValid()
            player.pause()
        } else {
            ensurePlayerValid()
            player.play()
        }
    }

    fun seekTo(positionMs: Long) {
        ensurePlayerValid()
        // Negative positions are clamped to 0, and positionMs is updated at once from the player.
        player.seekTo(positionMs.coerceAtLeast(0L))
        ensurePlayerValid()
        this.positionMs.value = player.currentPosition
    }

    fun toggleShuffle() {
        // The flag flips even if there is no current track and nothing else changes.
        shuffleEnabled.value = !shuffleEnabled.value
        val current = currentTrack.value ?: return
        val source = pendingQueue.takeIf { it.isNotEmpty() } ?: queue.value
        if (source.isEmpty()) return
        if (shuffleEnabled.value) {
            // Turning shuffle on puts the current track first and shuffles the rest. Turning it
            // off restores pendingQueue, e.g. [A, B, C, D] with C playing gives index 2.
            val others = source.filter { it.resolvedId() != current.resolvedId() }.shuffled()
            queue.value = listOf(current) + others
            queueIndex.value = 0
        } else {
            queue.value = source
            queueIndex.value = source.indexOfFirst { it.resolvedId() == current.resolvedId() }.coerceAtLeast(0)
        }
        // Reloading restarts the current track from 0 ms, because loadQueueAt always starts at
        // position 0.
        loadQueueAt(queueIndex.value, isRetry = false)
    }
}
