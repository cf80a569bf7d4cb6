/*
 * Loads lyrics for one track, returning a cached entry that has content unless a refresh is
 * forced. Otherwise it calls the API, sending the title and artist only when they are not blank.
 */
package app.cache

import site.selmetec.music.data.model.LyricsDto
import app.cache.MusicRepository

internal class LyricsLoader(
    private val repository: MusicRepository,
    private val trackId: String,
    private val title: String,
    private val artist: String,
    private val forceRefresh: Boolean,
) {
    suspend fun load(): LyricsDto? {
        if (!forceRefresh) {
            repository.freshValue<LyricsDto>(repository.lyricsCache[trackId], 1_800_000L)?.let { cached ->
                if (cached.hasContent()) {
                    return cached
                }
            }
        }

        val (userId, token) = repository.session.requireSession()
        val fetched =
                repository.api().getLyrics(
                        userId = userId,
                        token = token,
                        trackId = trackId,
                        title = title.takeIf { it.isNotBlank() },
                        artist = artist.takeIf { it.isNotBlank() },
                )
        // Only lyrics with content are cached. An empty result evicts any stale entry for the
        // track, so the next call fetches again. The empty result is still returned to the caller.
        return if (fetched.hasContent()) {
            repository.lyricsCache[trackId] = repository.wrapTimed(fetched)
            fetched
        } else {
            repository.lyricsCache.remove(trackId)
            fetched
        }
    }
}
