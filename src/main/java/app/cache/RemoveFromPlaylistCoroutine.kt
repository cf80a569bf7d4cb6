package app.cache

suspend fun MusicRepository.removeFromPlaylistCoroutine(playlistId: String, trackId: String): Boolean {
    // The session's credentials are read on every call; nothing is cached.
    val (userId, token) = session.credentials()
    return runCatching {
        apiProvider().removeFromPlaylist(userId, token, playlistKey = playlistId, trackKey = trackId).isOk
    }.getOrDefault(false)
}
