package app.ui.content

import androidx.datastore.preferences.core.edit
import app.cache.SetLoudnessEdit
import app.cache.SettingsStore
import app.cache.getPlaybackDataStore

internal class SetFlagJob(
    private val store: SettingsStore,
    private val enabled: Boolean,
) {
    /**
     * Stores enabled through SetLoudnessEdit inside a single DataStore edit call.
     */
    suspend fun execute() {
        store.context.getPlaybackDataStore().edit { preferences ->
            SetLoudnessEdit(store, enabled).invoke(preferences)
        }
    }
}
