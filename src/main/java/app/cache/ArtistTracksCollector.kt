/*
 * Gathers up to limit distinct tracks for an artist. It starts with the given top tracks, or
 * freshly loaded ones, and then takes tracks from each album in turn until the limit is reached.
 * Lookups run on AppDispatchers.io, and a failed lookup counts as empty, except that cancellation
 * while loading album tracks is rethrown.
 */
package app.cache

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.TrackDto

suspend fun collectArtistTracks(
    limit: Int,
    sourceTracks: List<TrackDto>,
    ownAlbums: List<AlbumDto>,
    repository: MusicRepository,
    artistId: String
): List<TrackDto> {
    val seen = LinkedHashSet<String>()
    val tracks = ArrayList<TrackDto>(limit)

    fun addUnique(source: List<TrackDto>) {
        for (track in source) {
            val id = track.resolvedId()
            // A track with a blank id or an id already seen is skipped, so earlier sources take
            // precedence.
            if (id.isBlank() || !seen.add(id)) continue
            tracks.add(track)
            // This return leaves only addUnique, so the caller checks the size again.
            if (tracks.size >= limit) return
        }
    }

    val primary = if (sourceTracks.isNotEmpty()) {
        sourceTracks
    } else {
        runCatching {
            withContext(AppDispatchers.io) {
                loadArtistTopTracks(repository, artistId, forceRefresh = true)
            }
        }.getOrDefault(emptyList())
    }
    addUnique(primary)
    if (tracks.size >= limit) return tracks

    val albums = ownAlbums.ifEmpty {
        runCatching {
            withContext(AppDispatchers.io) {
                loadArtistAlbums(artistId, repository, false)
            }.take(12)
        }.getOrDefault(emptyList())
    }
    for (album in albums) {
        if (tracks.size >= limit) break
        val albumTracks = runCatching {
            withContext(AppDispatchers.io) {
                loadAlbumTracks(album.resolvedId(), repository, false)
            }
        }.onFailure { if (it is CancellationException) throw it }.getOrDefault(emptyList())
        addUnique(albumTracks)
    }
    return tracks
}
