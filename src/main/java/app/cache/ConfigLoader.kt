/*
 * Returns the app config, reusing configCache while it is fresh and no refresh is forced,
 * otherwise fetching it and replacing configCache with a timed wrapper.
 */
package app.cache

import site.selmetec.music.data.model.AppConfig

class ConfigLoader internal constructor(private val repository: MusicRepository, private val forceRefresh: Boolean) {
    suspend fun load(): AppConfig {
        if (!forceRefresh) {
            // Cached config stays valid for ten minutes.
            val cached = repository.freshValue<AppConfig>(repository.configCache, 600_000L)
            if (cached != null) return cached
        }
        val value = repository.apiProvider().getConfig()
        repository.configCache = MusicRepository.wrapTimed(value)
        return value
    }
}
