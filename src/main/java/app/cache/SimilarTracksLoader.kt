/*
 * Picks tracks similar to a seed, stopping at the first usable source: the caller's seed list, the
 * seed's album, the artist's top tracks, then a name search or the FavoriteFlow feed. Every path
 * dedupes by resolvedId, and a failed fetch becomes an empty list so the next source is tried.
 */
package app.cache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.TrackDto

class SimilarTracksLoader internal constructor(private val repository: MusicRepository,
                                               private val seedTracks: List<TrackDto>,
                                               private val seedTrack: TrackDto) {
    suspend fun load(): List<TrackDto> {
        val seeds = seedTracks.ifEmpty { listOf(seedTrack) }
        // With two or more seeds the set is only deduplicated; an empty or single-element list
        // falls through, and later steps use seedTrack itself.
        if (seeds.size > 1) return seeds.distinctBy { it.resolvedId() }
        val albumId = seedTrack.albumId.trim()
        if (albumId.isNotBlank()) {
            val albumTracks = runCatching { withContext(Dispatchers.IO) { loadAlbumTracks(albumId, repository, forceRefresh = false) } }.getOrDefault(emptyList())
            // An album holding only the seed adds nothing, hence more than one track is required.
            if (albumTracks.size > 1) return albumTracks.distinctBy { it.resolvedId() }
        }
        val artistId = seedTrack.artistId.trim()
        if (artistId.isNotBlank()) {
            val artistTop = runCatching { withContext(Dispatchers.IO) { ArtistTopTracksLoader(repository, artistId, forceRefresh = false).load() } }.getOrDefault(emptyList())
            if (artistTop.isNotEmpty()) {
                val artistOnly = artistTop.filterNot { it.resolvedId() == seedTrack.resolvedId() }
                return (artistOnly + listOf(seedTrack)).distinctBy { it.resolvedId() }
            }
        }
        // Last resort: search by artist name, then fall back to the general feed.
        val fallback = runCatching {
            val search = repository.search(seedTrack.artist.take(40))
            if (search.tracks.size > 1) search.tracks else withContext(Dispatchers.IO) { FavoriteFlow(repository, false).load() }
        }.getOrDefault(emptyList())
            .filterNot { it.resolvedId() == seedTrack.resolvedId() }
        return (fallback + listOf(seedTrack)).distinctBy { it.resolvedId() }.take(40)
    }
}
