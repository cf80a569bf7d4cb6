package app.cache

import site.selmetec.music.data.model.TrackDto as ReadyPlaylistTrackDto

suspend fun MusicRepository.readyPlaylistTracksCoroutine(playlistId: String): List<ReadyPlaylistTrackDto> {
    // This lookup sits outside runCatching, so its failures still propagate.
    val (region, lang) = session.regionAndLanguage()
    return runCatching {
        apiProvider().getReadyPlaylistTracks(region, lang, playlistKey = playlistId)
    }.getOrDefault(emptyList())
}
