package app.home.ui

import androidx.compose.runtime.MutableState
import app.cache.DecadesFetch
import app.cache.ExploreCacheStore
import app.cache.LoadExploreCache
import app.cache.MoodsLoader
import app.cache.MusicRepository
import app.cache.NewestAlbumsCoroutine
import app.cache.ReadyPlaylistsCoroutine
import app.cache.WriteExploreCache
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.DecadeDto
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto

class PlaylistLoader(
    private val cachedTracks: List<TrackDto>,
    private val repository: MusicRepository,
    private val playlist: ExploreCacheStore?,
    private val tracksState: MutableState<List<TrackDto>>,
    private val loadingState: MutableState<Boolean>,
    private val cacheKey: String,
    private val titleState: MutableState<List<DecadeDto>>,
    private val subtitleState: MutableState<List<PlaylistDto>>,
    private val emptyState: MutableState<Boolean>,
    private val fallbackState: MutableState<List<AlbumDto>>,
) {
    /**
     * Order: tracks first, then cached sections, then the network refresh. Every fetch failure
     * becomes an empty list instead of propagating.
     */
    suspend fun CoroutineScope.load() {
        if (cachedTracks.isNotEmpty()) {
            tracksState.value = cachedTracks
        } else {
            loadingState.value = true
            tracksState.value = try {
                this@PlaylistLoader.repository.DecadesFetch()
            } catch (e: Exception) {
                emptyList()
            }
        }
        // This is cleared on both paths, including the cached one where it was never set.
        loadingState.value = false

        // The cache is read only when a store exists; a read failure counts as a miss.
        val cached = playlist?.let {
            runCatching { app.cache.LoadExploreCache(cacheKey) }.getOrNull()
        }
        if (cached != null) {
            titleState.value = cached.moods
            subtitleState.value = cached.readyPlaylists
            emptyState.value = false
        } else {
            emptyState.value = true
        }

        // Fetches run one after another, and each failure is isolated from the rest.
        val freshMoods = try {
            app.cache.MoodsLoader()
        } catch (e: Exception) {
            emptyList()
        }
        val freshPlaylists = try {
            app.cache.ReadyPlaylistsCoroutine()
        } catch (e: Exception) {
            emptyList()
        }
        fallbackState.value = try {
            app.cache.NewestAlbumsCoroutine()
        } catch (e: Exception) {
            emptyList()
        }
        // Empty fresh results keep the cached sections rather than blanking them.
        if (freshMoods.isNotEmpty()) titleState.value = freshMoods
        if (freshPlaylists.isNotEmpty()) subtitleState.value = freshPlaylists
        emptyState.value = false

        // Store the refreshed sections; failures are ignored.
        if ((freshMoods.isNotEmpty() || freshPlaylists.isNotEmpty()) && playlist != null) {
            runCatching {
                app.cache.WriteExploreCache(cacheKey, titleState.value, subtitleState.value)
            }
        }
    }
}
