package app.cache

import site.selmetec.music.data.model.PlaylistDto

suspend fun MusicRepository.playlistsCoroutine(): List<PlaylistDto> {
    val (region, lang) = session.regionAndLanguage()
    // Never cached, so each call fetches again; exceptions propagate uncaught.
    return apiProvider().getPlaylists(region, lang)
}

/** The user's playlists, the system ones among them. */
suspend fun MusicRepository.getPlaylists(): List<PlaylistDto> = playlistsCoroutine()
