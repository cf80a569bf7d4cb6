package app.cache

import site.selmetec.music.data.model.PlaylistDto

suspend fun MusicRepository.playlistsCoroutine(): List<PlaylistDto> {
    val (userId, token) = session.credentials()
    // Never cached, so each call fetches again; exceptions propagate uncaught.
    return apiProvider().getPlaylists(userId, token)
}

/** The user's playlists, the system ones among them. */
suspend fun MusicRepository.getPlaylists(): List<PlaylistDto> = playlistsCoroutine()
