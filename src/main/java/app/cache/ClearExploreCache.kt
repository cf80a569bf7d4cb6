/*
 * Empties the explore cache store through one edit of its preferences.
 */
package app.cache

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.MutablePreferences

suspend fun ExploreCacheStore.clear() {
    context.exploreCacheStore.edit(ClearPreferenceKey(this, null) as suspend (MutablePreferences) -> Unit)
}
