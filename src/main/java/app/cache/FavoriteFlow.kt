/*
 * Returns the flow list from a cache under ninety seconds old unless a refresh is forced;
 * otherwise fetches it and stores it with a timestamp.
 */
package app.cache

suspend fun favoriteFlow(repository: MusicRepository, forceRefresh: Boolean): List<*> {
        if (!forceRefresh) {
            val cachedValue = repository.freshValue<List<*>>(repository.flowCache, 90_000L)
            if (cachedValue is List<*>) return cachedValue
        }
        val (userId, token) = repository.session.credentials()
        val result = repository.apiProvider().getFlow(userId, token)
        repository.flowCache = repository.wrapTimed(result)
        return result
    }
