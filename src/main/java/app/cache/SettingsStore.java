/*
 * Defines the DataStore keys for the playback settings and a Flow of PlaybackPrefs built from the
 * playback DataStore. The Set*Edit classes write through these keys, and settingsFlow reads the
 * same store's data.
 */
package app.cache;

import android.content.Context;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import kotlinx.coroutines.flow.Flow;

public final class SettingsStore {
   public final Preferences.Key<String> audioQualityKey;
   public final Preferences.Key<String> eqPresetKey;
   public final Preferences.Key<Boolean> loudnessKey;
   public final Context context;
   public final Preferences.Key<Boolean> notifyPlaybackKey;
   public final Preferences.Key<Boolean> forceServerVoiceKey;
   public final Flow<PlaybackPrefs> settingsFlow;

    public SettingsStore(Context context) {
      this.context = context;
      this.audioQualityKey = PreferencesKeys.stringKey("audio_quality");
      this.eqPresetKey = PreferencesKeys.stringKey("eq_preset");
      this.loudnessKey = PreferencesKeys.booleanKey("loudness");
      this.notifyPlaybackKey = PreferencesKeys.booleanKey("notify_playback");
      this.forceServerVoiceKey = PreferencesKeys.booleanKey("force_server_voice");
      // All keys are assigned before this object is handed to settingsFlow, so they are already
      // set if that call reads them.
      Flow<Preferences> data = PlaybackDataStoreKtKt.getPlaybackDataStore(context).getData();
      this.settingsFlow = SettingsFlowKt.settingsFlow(data, this);
   }
}
