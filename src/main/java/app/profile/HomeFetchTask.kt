package app.profile

import app.cache.MusicRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * The home's seven fetches, run together in the caller's scope with one [forceRefresh] flag. A
 * source that fails is left out (no config or profile, an empty list), so that the home keeps what
 * it had for it and a server that is away gives an empty result instead of an error.
 */
class HomeFetchTask(
    private val repository: MusicRepository,
    private val forceRefresh: Boolean,
) : suspend (CoroutineScope) -> HomeNetworkResult {
    override suspend fun invoke(scope: CoroutineScope): HomeNetworkResult {
        val config = scope.async { runCatching { repository.loadFeatureConfig(forceRefresh) }.getOrNull() }
        val profile = scope.async { runCatching { repository.fetchUserProfile(forceRefresh) }.getOrNull() }
        val recent = scope.async { runCatching { repository.fetchRecentAlbumInteractions(forceRefresh) }.getOrNull() }
        val flow = scope.async { runCatching { repository.fetchFlowStations(forceRefresh) }.getOrNull() }
        val albums = scope.async { runCatching { repository.fetchAlbumList(1, forceRefresh) }.getOrNull() }
        val decades = scope.async { runCatching { repository.fetchDecades(forceRefresh) }.getOrNull() }
        val genres = scope.async { runCatching { repository.fetchGenres(forceRefresh) }.getOrNull() }
        return HomeNetworkResult(
            config.await(), profile.await(), recent.await().orEmpty(), flow.await().orEmpty(), albums.await().orEmpty(),
            decades.await().orEmpty(), genres.await().orEmpty(),
        )
    }
}
