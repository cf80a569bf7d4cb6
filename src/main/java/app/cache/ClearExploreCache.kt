package app.cache

import androidx.datastore.preferences.core.edit

suspend fun ExploreCacheStore.clear() {
    context.exploreCacheStore.edit { it.remove(cacheKey) }
}
