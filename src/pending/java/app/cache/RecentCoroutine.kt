package app.cache

suspend fun MusicRepository.recentCoroutine(forceRefresh: Boolean): List<ArtistBriefDto> {
    // This window is 90000L, half the 180000L used for albums and mood.
    if (!forceRefresh) freshValue(artistsCache, 90000L)?.let { return it }
    val (region, lang) = session.regionAndLanguage()
    return apiProvider().getRecent(region, lang).also { artistsCache = it.timed() }
}
