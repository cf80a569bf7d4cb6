/*
 * Returns decades from a cache within a 30-minute age limit unless a refresh is forced, and
 * otherwise fetches them with the session credentials and caches the result with a timestamp.
 */
package app.cache

import site.selmetec.music.data.model.DecadeDto

suspend fun decadesFetch(repository: MusicRepository, forceRefresh: Boolean): List<DecadeDto> {
        if (!forceRefresh) {
            val cachedValue = repository.freshValue<List<DecadeDto>>(repository.decadesCache, 30 * 60 * 1000L)
            // A cached list is reused only if it is non-empty and at least one decade has a
            // non-blank image; otherwise the API is asked again.
            if (cachedValue is List<*> && cachedValue.isNotEmpty() &&
                cachedValue.any { (it as DecadeDto).resolvedImage().isNotBlank() }
            ) return cachedValue as List<DecadeDto>
        }
        val (userId, token) = repository.session.credentials()
        val result = repository.apiProvider().getDecades(userId, token)
        repository.decadesCache = repository.wrapTimed(result)
        return result
    }
