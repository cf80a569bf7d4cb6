/*
 * Loads the genre chip list, reusing the repository's cached copy unless a refresh is forced, and
 * otherwise fetching it from the API. Chips with no image get a banner URL on the session's
 * server, built from their trimmed name. The resulting list then replaces the cache.
 */
package app.cache

import site.selmetec.music.data.model.GenreChip
import java.net.URLEncoder

internal class GenreChipsLoader(
    private val repository: MusicRepository,
    private val forceRefresh: Boolean,
) {
    suspend fun load(): List<GenreChip> {
        if (!forceRefresh) {
            repository.freshValue<List<GenreChip>>(repository.genresCache, 1_800_000L)?.let { cached ->
                if (cached.isNotEmpty() && cached.any { it.resolvedImage().isNotBlank() }) {
                    return cached
                }
            }
        }
        val (token, userId) = repository.session.requireSession()
        val base = repository.session.getServerUrl()
        val fetched = repository.api().getGenres(token, userId)
        val normalized =
                fetched.map { chip ->
                    if (chip.resolvedImage().isNotBlank()) {
                        chip
                    } else {
                        // Chips without an image get a server-generated banner
                        val name = chip.resolvedName().trim()
                        if (name.isBlank()) {
                            chip
                        } else {
                            // URLEncoder turns "Hip Hop" into Hip+Hop. trimEnd below stops a
                            // doubled slash when the server URL ends in '/'.
                            val encoded =
                                    URLEncoder.encode(name, Charsets.UTF_8.name())
                            val url = "${base.trimEnd('/')}/genre-banner.php?genre=$encoded"
                            chip.copy(image = url, banner = url, cover = url)
                        }
                    }
                }
        repository.genresCache = repository.wrapTimed(normalized)
        return normalized
    }
}
