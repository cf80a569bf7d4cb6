/*
 * Fills Compose states for an explore screen in two passes: first from cached decades and a stored
 * explore snapshot, then from fresh repository calls. load runs each step in sequence, and every
 * fetch failure becomes an empty list so the later steps still run. Fresh moods and playlists
 * replace the cached values only when they are non-empty, and the merged result is written back
 * under cacheKey.
 */
package app.home.ui

import androidx.compose.runtime.MutableState
import app.cache.ExploreCacheStore
import app.cache.MoodsLoader
import app.cache.MusicRepository
import app.cache.decadesFetch
import app.cache.load
import app.cache.newestAlbumsCoroutine
import app.cache.readyPlaylistsCoroutine
import app.cache.write
import site.selmetec.music.data.model.MoodChip
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.DecadeDto
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto

class PlaylistLoader(
    private val cachedTracks: List<DecadeDto>,
    private val repository: MusicRepository,
    private val exploreCache: ExploreCacheStore?,
    private val tracksState: MutableState<List<DecadeDto>>,
    private val loadingState: MutableState<Boolean>,
    private val cacheKey: String,
    private val titleState: MutableState<List<MoodChip>>,
    private val subtitleState: MutableState<List<PlaylistDto>>,
    private val emptyState: MutableState<Boolean>,
    private val fallbackState: MutableState<List<AlbumDto>>,
) {
    /**
     * The steps run in order: decades, stored snapshot, fresh moods, fresh playlists, newest
     * albums, then the store write. emptyState always ends false.
     */
    suspend fun CoroutineScope.load() {
        // Cached decades skip the network. Otherwise the loading flag is raised around the fetch,
        // and a failed fetch leaves an empty list.
        if (cachedTracks.isNotEmpty()) {
            tracksState.value = cachedTracks
        } else {
            loadingState.value = true
            tracksState.value = try {
                decadesFetch(repository, false)
            } catch (e: Exception) {
                emptyList()
            }
        }
        loadingState.value = false

        // A null store and a failing load both give null, which marks the section empty until the
        // fresh data arrives.
        val cached = exploreCache?.let {
            runCatching { it.load(cacheKey) }.getOrNull()
        }
        if (cached != null) {
            titleState.value = cached.moods
            subtitleState.value = cached.readyPlaylists
            emptyState.value = false
        } else {
            emptyState.value = true
        }

        val freshMoods = try {
            MoodsLoader(repository).load()
        } catch (e: Exception) {
            emptyList()
        }
        val freshPlaylists = try {
            repository.readyPlaylistsCoroutine()
        } catch (e: Exception) {
            emptyList()
        }
        // Newest albums are assigned unconditionally, so a failure replaces any earlier value with
        // an empty list.
        fallbackState.value = try {
            repository.newestAlbumsCoroutine(false)
        } catch (e: Exception) {
            emptyList()
        }
        // Example: if the moods fetch fails but playlists return 5 items, the cached moods stay
        // and only the playlists are replaced.
        if (freshMoods.isNotEmpty()) titleState.value = freshMoods
        if (freshPlaylists.isNotEmpty()) subtitleState.value = freshPlaylists
        emptyState.value = false

        // Store the refreshed sections; failures are ignored.
        if ((freshMoods.isNotEmpty() || freshPlaylists.isNotEmpty()) && exploreCache != null) {
            // The write uses the merged states, so a section whose fresh fetch came back empty
            // keeps its cached value in the store.
            runCatching {
                exploreCache.write(cacheKey, titleState.value, subtitleState.value)
            }
        }
    }
}
