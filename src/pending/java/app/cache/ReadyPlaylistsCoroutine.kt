package app.cache

suspend fun MusicRepository.readyPlaylistsCoroutine(): List<ReadyPlaylistDto> {
    val (region, lang) = session.regionAndLanguage()
    return runCatching {
        // Any API failure yields an empty list, the same as no playlists.
        apiProvider().getReadyPlaylists(region, lang)
    }.getOrDefault(emptyList())
}
