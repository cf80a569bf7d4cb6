package app.cache

suspend fun MusicRepository.removeFromPlaylistCoroutine(playlistId: String, trackId: String): Boolean {
    // Session region and language are read on every call; nothing is cached.
    val (region, lang) = session.regionAndLanguage()
    return runCatching {
        apiProvider().removeFromPlaylist(region, lang, playlistKey = playlistId, trackKey = trackId).isOk
    }.getOrDefault(false)
}
