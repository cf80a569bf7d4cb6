/*
 * Caches one home-screen snapshot as JSON under a single preferences key. A write stores the
 * current user's lists with a timestamp. A read returns the snapshot only if it decodes, is under
 * six hours old and belongs to the same user; otherwise it returns null. One key means a write for
 * another user replaces the earlier snapshot.
 */
package app.cache

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import app.home.HomeUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// Cached home data older than six hours is ignored.
private const val HOME_CACHE_WINDOW_MS = 21_600_000L

class HomeCache(private val context: Context) {
    /**
     * This one key holds at most one user's snapshot at a time.
     */
    @JvmField val homeJsonKey = stringPreferencesKey("home_json")
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    suspend fun readHome(username: String): HomeCacheSnapshot? = withContext(Dispatchers.IO) {
        val raw = context.homeCacheStore.data.first()[homeJsonKey] ?: return@withContext null
        // Corrupt or incompatible JSON is treated as a cache miss.
        val snapshot = runCatching { json.decodeFromString<HomeCacheSnapshot>(raw) }.getOrNull()
            ?: return@withContext null
        val normalizedUsername = username.trim().lowercase()
        // A zero or negative timestamp counts as invalid.
        if (snapshot.savedAt <= 0L) return@withContext null
        // A snapshot saved seven hours ago is 25,200,000 ms old, which is over 21,600,000, so it
        // is rejected.
        if (System.currentTimeMillis() - snapshot.savedAt > HOME_CACHE_WINDOW_MS) return@withContext null
        // Names are trimmed and lowercased on both sides, so "User1 " matches a stored "user1".
        snapshot.takeIf { it.username.trim().lowercase() == normalizedUsername }
    }

    suspend fun writeHome(payload: HomeUiState, username: String) {
        withContext(Dispatchers.IO) {
            // When recent, albums and flow are all empty, nothing is written and the earlier
            // snapshot stays.
            if (payload.recent.isEmpty() && payload.albums.isEmpty() && payload.flow.isEmpty()) return@withContext
            val normalizedUsername = username.trim().lowercase()
            // Without a username the snapshot could never match a read, so it is not stored.
            if (normalizedUsername.isEmpty()) return@withContext
            val snapshot = HomeCacheSnapshot(
                username = normalizedUsername,
                greeting = payload.userName,
                config = payload.config,
                recent = payload.recent,
                flow = payload.flow,
                albums = payload.albums,
                artists = payload.artists,
                genres = payload.genres,
                decades = payload.decades,
                savedAt = System.currentTimeMillis(),
            )
            context.homeCacheStore.edit(SetHomeJsonEdit(this@HomeCache, json.encodeToString(snapshot), null) as suspend (MutablePreferences) -> Unit)
        }
    }

    suspend fun clearHome() {
        withContext(Dispatchers.IO) {
            context.homeCacheStore.edit(ClearHomeJsonEdit(this@HomeCache, null) as suspend (MutablePreferences) -> Unit)
        }
    }
}
