package app.ui.content

import androidx.datastore.preferences.core.edit
import app.cache.AudioEffectMode
import app.cache.SettingsStore
import app.cache.playbackDataStore

internal class ResetSettingsJob(
    private val store: SettingsStore,
    private val preset: AudioEffectMode,
) {
    /**
     * Writes the preset's id inside a single DataStore edit, so the preset is written atomically.
     */
    suspend fun execute() {
        store.context.playbackDataStore.edit { preferences ->
            preferences[store.eqPresetKey] = preset.id
        }
    }
}
