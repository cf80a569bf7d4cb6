/*
 * Stores a Boolean setting. DataStore's edit runs FlagPreferenceEdit(repo, value) as one atomic
 * read-modify-write and suspends until it completes. The scope is unused.
 */
package app.lyrics.ui

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.FlagPreferenceEdit
import site.selmetec.music.data.SettingsRepository
import site.selmetec.music.data.dataStore

class SaveFlagCoroutine(
    private val repo: SettingsRepository,
    private val value: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repo.context.dataStore.edit(transform = FlagPreferenceEdit(repo, value))
    }
}
