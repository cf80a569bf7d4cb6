/*
 * Fetches the tracks for one mood. A session failure propagates, but a failed API call yields an
 * empty list.
 */
package app.cache

import app.cache.MusicRepository

internal class MoodTracksLoader(private val repository: MusicRepository, private val mood: String) {
    suspend fun load() =
            run {
                val (token, userId) = repository.session.requireSession()
                runCatching {
                    repository.api().getMoodTracks(token, userId, mood = mood)
                }.getOrDefault(emptyList())
            }
}
