/*
 * Declares the single preferences DataStore that backs the explore cache.
 */
package app.cache

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

val Context.exploreCacheStore by preferencesDataStore("astra_explore_cache_v2")
