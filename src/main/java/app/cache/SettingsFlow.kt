package app.cache

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The playback settings as stored under [SettingsStore]'s keys; a missing or unknown value takes
 * the player's default (automatic quality, no effect, loudness off, notifications on).
 */
fun settingsFlow(data: Flow<Preferences>, store: SettingsStore): Flow<PlaybackPrefs> = data.map { prefs ->
    PlaybackPrefs(
        AudioQuality.entries.firstOrNull { it.id == prefs[store.audioQualityKey] } ?: AudioQuality.Auto,
        AudioEffectMode.entries.firstOrNull { it.id == prefs[store.eqPresetKey] } ?: AudioEffectMode.Off,
        prefs[store.loudnessKey] ?: false,
        prefs[store.notifyPlaybackKey] ?: true,
        prefs[store.forceServerVoiceKey] ?: false,
    )
}
