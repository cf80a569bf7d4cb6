package app.cache

suspend fun MusicRepository.playlistTracksCoroutine(playlistId: String): List<PlaylistV0TrackDto> {
    val (region, lang) = session.regionAndLanguage()
    // Uncached: every call hits the API, and its exceptions reach the caller.
    return apiProvider().getPlaylistTracks(region, lang, playlistId = playlistId)
}
