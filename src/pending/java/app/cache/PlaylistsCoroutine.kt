package app.cache

suspend fun MusicRepository.playlistsCoroutine(): List<PlaylistV0Dto> {
    val (region, lang) = session.regionAndLanguage()
    // Never cached, so each call fetches again; exceptions propagate uncaught.
    return apiProvider().getPlaylists(region, lang)
}
