/*
 * Fetches the ready playlists on each call without caching.
 */
package app.cache

import site.selmetec.music.data.model.PlaylistDto

suspend fun MusicRepository.readyPlaylistsCoroutine(): List<PlaylistDto> {
    val (userId, token) = session.credentials()
    // API failures become an empty list.
    return runCatching {
        apiProvider().getReadyPlaylists(userId, token)
    }.getOrDefault(emptyList())
}
