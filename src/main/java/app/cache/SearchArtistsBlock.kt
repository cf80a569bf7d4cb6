/*
 * Searches artists by the trimmed query. It tries the dedicated artist search first and falls back
 * to the artist list from the general search.
 */
package app.cache

import site.selmetec.music.data.model.ArtistDto

private class SearchArtistsBlock(
    private val repository: MusicRepository,
    private val query: String,
) {
    suspend fun search(): List<ArtistDto> {
        val trimmed = query.trim()
        // After trimming, an empty or one-character query returns an empty list without any
        // request.
        if (trimmed.length < 2) return emptyList()
        val (userId, token) = repository.session.credentials()
        return runCatching {
            repository.apiProvider().searchArtists(
                userId = userId,
                token = token,
                query = trimmed,
                limit = 30,
            )
        }.getOrNull().orEmpty().takeIf { it.isNotEmpty() }
            ?: runCatching {
                // This runs when the artist search fails or returns nothing, and its own errors
                // give an empty list.
                repository.apiProvider().search(
                    userId = userId,
                    token = token,
                    query = trimmed,
                    limit = 40,
                ).artists
            }.getOrNull().orEmpty()
    }
}
