/*
 * Stores a SettingsOption the same way. edit applies OptionPreferenceEdit(repo, value) to the
 * repository's DataStore atomically and suspends until written. The scope argument is ignored.
 */
package app.lyrics.ui

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.OptionPreferenceEdit
import site.selmetec.music.data.SettingsOption
import site.selmetec.music.data.SettingsRepository
import site.selmetec.music.data.dataStore

class SavePreferenceCoroutine(
    private val repo: SettingsRepository,
    private val value: SettingsOption
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repo.context.dataStore.edit(transform = OptionPreferenceEdit(repo, value))
    }
}
