package app.ui.content

import androidx.datastore.preferences.core.edit
import app.cache.AudioQuality
import app.cache.SettingsStore
import app.cache.playbackDataStore

/**
 * Edits the preferences data store of [dataStore]: [update]'s id under the audio quality key.
 */
class PreferenceWriter(
    private val dataStore: SettingsStore,
    private val update: AudioQuality,
) {
    suspend operator fun invoke() {
        // edit applies the transform as one atomic read-modify-write and suspends until the change
        // is persisted.
        val store = dataStore.context.playbackDataStore
        store.edit { it[dataStore.audioQualityKey] = update.id }
    }
}
