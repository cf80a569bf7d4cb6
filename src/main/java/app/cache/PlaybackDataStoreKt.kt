/*
 * Declares the preferences DataStore named astra_playback on any Context.
 */
package app.cache

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

val Context.playbackDataStore by preferencesDataStore("astra_playback")
