package app.cache

import site.selmetec.music.data.model.TrackDto

suspend fun MusicRepository.playlistTracksCoroutine(playlistId: String): List<TrackDto> {
    val (region, lang) = session.regionAndLanguage()
    // Uncached: every call hits the API, and its exceptions reach the caller.
    return apiProvider().getPlaylistTracks(region, lang, playlistId = playlistId)
}
