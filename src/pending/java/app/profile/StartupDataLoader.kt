/*
 * Collects startup data by launching seven repository fetches in parallel inside one coroutine
 * scope, then building a HomeNetworkResult from them. The forceRefresh value given at construction
 * goes to every fetch.
 */
package app.profile

import app.cache.MusicRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class StartupDataLoader(
    private val repository: MusicRepository,
    private val forceRefresh: Boolean,
) {
    suspend fun load(): HomeNetworkResult {
        // If any fetch throws, coroutineScope cancels the other fetches and rethrows from load.
        return coroutineScope {
            val config = async { repository.loadFeatureConfig(forceRefresh = forceRefresh) }
            val profile = async { repository.fetchUserProfile(forceRefresh = forceRefresh) }
            val recent = async { repository.fetchRecentAlbumInteractions(forceRefresh = forceRefresh) }
            val flow = async { repository.fetchFlowStations(forceRefresh = forceRefresh) }
            val albums = async { repository.fetchAlbumList(sortType = 1, forceRefresh = forceRefresh) }
            val decades = async { repository.fetchDecades(forceRefresh = forceRefresh) }
            val genres = async { repository.fetchGenres(forceRefresh = forceRefresh) }
            // The awaits run in field order, but every request is already in flight, so the total
            // wait is roughly that of the slowest fetch.
            HomeNetworkResult(
                config = config.await(),
                profile = profile.await(),
                recent = recent.await(),
                flow = flow.await(),
                albums = albums.await(),
                decades = decades.await(),
                genres = genres.await()
            )
        }
    }
}
