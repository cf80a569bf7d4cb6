package app.cache

import site.selmetec.music.data.model.TrackDto

suspend fun MusicRepository.recentCoroutine(forceRefresh: Boolean): List<TrackDto> {
    // This window is 90000L, half the 180000L used for albums and mood.
    if (!forceRefresh) freshValue<List<TrackDto>>(artistsCache, 90000L)?.let { return it }
    val (region, lang) = session.regionAndLanguage()
    return apiProvider().getRecent(region, lang).also { artistsCache = it.timed() }
}
