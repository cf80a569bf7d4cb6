/*
 * Fetches a playlist's tracks on each call, uncached; failures propagate to the caller.
 */
package app.cache

import site.selmetec.music.data.model.TrackDto

suspend fun MusicRepository.playlistTracksCoroutine(playlistId: String): List<TrackDto> {
    val (userId, token) = session.credentials()
    return apiProvider().getPlaylistTracks(userId, token, playlistId = playlistId)
}
