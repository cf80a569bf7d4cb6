package app.cache

import site.selmetec.music.data.model.TrackDto

/**
 * The flow (the user's mix, get_flow) as a loader, for the queue's fallbacks: the list cached within
 * 90 s unless [forceRefresh] (see [favoriteFlow]).
 */
class FavoriteFlow(private val repository: MusicRepository, private val forceRefresh: Boolean) {
    @Suppress("UNCHECKED_CAST")
    suspend fun load(): List<TrackDto> = favoriteFlow(repository, forceRefresh) as List<TrackDto>
}
