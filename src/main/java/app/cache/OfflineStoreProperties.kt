/*
 * Gives every Context one shared Preferences DataStore named astra_offline, which OfflineStore
 * reads and edits.
 */
package app.cache

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore

val Context.offlineStore: DataStore<Preferences> by preferencesDataStore(name = "astra_offline")
