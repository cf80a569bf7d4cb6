/*
 * Groups the context, the explore_json key and the Json used by the explore cache load, write and
 * clear extensions.
 */
package app.cache

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.serialization.json.Json

class ExploreCacheStore(val context: Context) {
    @JvmField val cacheKey = stringPreferencesKey("explore_json")

    val json = Json { encodeDefaults = true }
}
