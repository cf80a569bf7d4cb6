/*
 * Loads an album's tracks, then either starts playback or opens the album screen. run must be
 * called from a coroutine, and the fetch runs on Dispatchers.IO. The result picks one of two
 * HomeScreens helpers. The constructor values are passed straight through to playTrack in order.
 */
package app.playback

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.navigation.NavHostController
import android.content.Context
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.player.PlaybackController
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.AlbumDto

class AlbumTracksLoader(
    private val album: AlbumDto,
    private val musicApi: MusicRepository,
    private val player: PlaybackController,
    private val navigator: NavHostController,
    private val logger: CoroutineScope,
    private val offlineStore: OfflineStore,
    private val screenColors: Context,
    private val scope: ManagedActivityResultLauncher<*, *>,
) {
    suspend fun run() {
        // Any failure while loading, other than cancellation, falls back to an empty track list
        val tracks = runCatching {
            val albumId = album.resolvedId()
            // resolvedId runs inside runCatching, so a failure there also ends in the empty-list
            // fallback.
            withContext(Dispatchers.IO) { musicApi.albumTracks(albumId) }
        }.onFailure { if (it is CancellationException) throw it }.getOrDefault(emptyList())
        // An empty result, whether returned or caused by a failure, opens the album instead; for
        // example, a network error leads to openAlbum.
        if (tracks.isNotEmpty()) {
            // Playback starts at the first track, and the full list is given as the queue.
            HomeScreens.playTrack(
                player,
                navigator,
                logger,
                offlineStore,
                screenColors,
                musicApi,
                scope,
                tracks.first(),
                tracks,
            )
        } else {
            HomeScreens.openAlbum(navigator, album)
        }
    }
}
