/*
 * Declares the preferences DataStore named astra_session on any Context.
 */
package app.cache

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

val Context.sessionDataStore by preferencesDataStore("astra_session")
