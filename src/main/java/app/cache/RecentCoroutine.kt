/*
 * Returns recent tracks, reusing recentCache unless forceRefresh is true.
 */
package app.cache

import site.selmetec.music.data.model.TrackDto

suspend fun MusicRepository.recentCoroutine(forceRefresh: Boolean): List<TrackDto> {
    // Passes half the window value that the mood and album caches use.
    if (!forceRefresh) freshValue<List<TrackDto>>(recentCache, 90000L)?.let { return it }
    val (userId, token) = session.credentials()
    return apiProvider().getRecent(userId, token).also { recentCache = it.timed() }
}
