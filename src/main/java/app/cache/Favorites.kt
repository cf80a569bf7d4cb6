/*
 * Always fetches favorite tracks from the API, with no cache check, and stores their ids as a
 * timestamped set.
 */
package app.cache

import site.selmetec.music.data.model.TrackDto

suspend fun favorites(repository: MusicRepository): List<TrackDto> {
        val (userId, token) = repository.session.credentials()
        val result = repository.apiProvider().getFavorites(userId, token)
        repository.favoriteIds = result.map { it.resolvedId() }.toSet()
            .let { repository.wrapTimed(it) }
        return result
    }
