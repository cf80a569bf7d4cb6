package app.ui.content

import androidx.datastore.preferences.core.edit
import app.cache.AudioEffectMode
import app.cache.SettingsStore
import app.cache.SetEqPresetEdit
import app.cache.getPlaybackDataStore

internal class ResetSettingsJob(
    private val store: SettingsStore,
    private val preset: AudioEffectMode,
) {
    /**
     * Applies SetEqPresetEdit inside a single DataStore edit, so the preset is written atomically.
     */
    suspend fun execute() {
        store.context.getPlaybackDataStore().edit { preferences ->
            SetEqPresetEdit(store, preset).invoke(preferences)
        }
    }
}
