/*
 * Flips the playback-notification preference by reading the current value from the in-memory prefs
 * snapshot and writing its negation to DataStore.
 */
package app.ui.content

import androidx.compose.runtime.MutableState
import androidx.datastore.preferences.core.edit
import app.cache.PlaybackPrefs
import app.cache.SettingsStore
import app.cache.playbackDataStore

internal class ToggleFlagJob(
    private val store: SettingsStore,
    private val settingsState: MutableState<PlaybackPrefs?>,
) {
    suspend fun execute() {
        // A null snapshot counts as enabled, so the first toggle stores false.
        val enabled = !(settingsState.value?.notifyPlayback ?: true)
        store.context.playbackDataStore.edit { preferences ->
            preferences[store.notifyPlaybackKey] = enabled
        }
    }
}
