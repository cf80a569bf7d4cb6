package app.playback

import app.cache.MusicRepository
import site.selmetec.music.data.model.SearchResponse

/** The search screen's query: the server's search (up to 40 of each kind); a failure finds nothing. */
class SearchLoadCoroutine(private val repository: MusicRepository) : suspend (String) -> SearchResponse {
    override suspend fun invoke(query: String): SearchResponse = runCatching {
        val (userId, token) = repository.session.credentials()
        repository.apiProvider().search(userId, token, query, 40)
    }.getOrElse { SearchResponse() }
}
