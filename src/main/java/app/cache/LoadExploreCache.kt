/*
 * Returns the stored explore snapshot only if it decodes, is still fresh, belongs to the given
 * user and holds some content; otherwise it returns null.
 */
package app.cache

import kotlinx.coroutines.flow.first

suspend fun ExploreCacheStore.load(username: String): ExploreCacheSnapshot? {
    val raw = context.exploreCacheStore.data.first()[cacheKey] ?: return null
    val cache = runCatching { json.decodeFromString<ExploreCacheSnapshot>(raw) }.getOrNull()
        ?: return null

    val now = System.currentTimeMillis()
    val normalizedUsername = username.trim().lowercase()

    // Records without a savedAt decode to 0 and are rejected here.
    if (cache.savedAt <= 0L) return null
    // Cached entries expire after six hours
    if (now - cache.savedAt > 21_600_000L) return null
    // Both names are compared trimmed and lowercased, which is the form that write stores.
    if (cache.username.trim().lowercase() != normalizedUsername) return null
    if (cache.moods.isEmpty() && cache.readyPlaylists.isEmpty()) return null

    return cache
}
