package app.ui.content

import androidx.datastore.preferences.core.edit
import app.cache.SettingsStore
import app.cache.playbackDataStore

internal class SetFlagJob(
    private val store: SettingsStore,
    private val enabled: Boolean,
) {
    /**
     * Stores enabled under the loudness key inside a single DataStore edit call.
     */
    suspend fun execute() {
        store.context.playbackDataStore.edit { preferences ->
            preferences[store.loudnessKey] = enabled
        }
    }
}
