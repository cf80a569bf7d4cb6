/*
 * Fetches a ready playlist's tracks, uncached, under a TrackDto alias.
 */
package app.cache

import site.selmetec.music.data.model.TrackDto as ReadyPlaylistTrackDto

suspend fun MusicRepository.readyPlaylistTracksCoroutine(playlistId: String): List<ReadyPlaylistTrackDto> {
    val (userId, token) = session.credentials()
    // Any API failure yields an empty list; credential errors still propagate.
    return runCatching {
        apiProvider().getReadyPlaylistTracks(userId, token, playlistKey = playlistId)
    }.getOrDefault(emptyList())
}
