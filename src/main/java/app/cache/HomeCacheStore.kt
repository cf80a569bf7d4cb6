/*
 * Gives every Context one preferences DataStore named astra_home_cache, which HomeCache uses.
 */
package app.cache

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.homeCacheStore by preferencesDataStore(name = "astra_home_cache")
