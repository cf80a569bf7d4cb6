/*
 * Builds up to 20 tracks related to a seed by trying sources in order: the artist's top tracks, a
 * search on the artist name, then the FavoriteFlow feed, with the seed itself filtered out of
 * each.
 */
package app.cache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.TrackDto

class RelatedTracksLoader internal constructor(private val repository: MusicRepository,
                                               private val seedTrack: TrackDto) {
    suspend fun load(): List<TrackDto> {
        val artistId = seedTrack.artistId.trim()
        if (artistId.isNotBlank()) {
            // Forces a refresh and turns any failure into an empty list, so a network error drops
            // through to the next source.
            val artistTracks = runCatching { withContext(Dispatchers.IO) { ArtistTopTracksLoader(repository, artistId, forceRefresh = true).load() } }.getOrDefault(emptyList())
            val related = artistTracks.filterNot { it.resolvedId() == seedTrack.resolvedId() }
            if (related.isNotEmpty()) return related.take(20)
        }
        val searchTracks = runCatching { repository.search(seedTrack.artist).tracks }
            .getOrDefault(emptyList())
            .filterNot { it.resolvedId() == seedTrack.resolvedId() }
        if (searchTracks.isNotEmpty()) return searchTracks.take(20)
        val trendingTracks = runCatching { withContext(Dispatchers.IO) { FavoriteFlow(repository, true).load() } }
            .getOrDefault(emptyList())
            .filterNot { it.resolvedId() == seedTrack.resolvedId() }
        return trendingTracks.take(20)
    }
}
