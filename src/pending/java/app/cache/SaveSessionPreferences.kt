/*
 * Stores the remembered username in lowercase and the password trimmed, and deletes the saved
 * password when it is blank.
 */
package app.cache

import androidx.datastore.preferences.core.edit
import site.selmetec.music.data.repo.SessionRepository

suspend fun SessionRepository.savePreferences(username: String, password: String) {
    context.dataStore.edit {
        it[savedUserKey] = username.trim().lowercase()

        val cleanPassword = password.trim()
        if (cleanPassword.isBlank()) {
            it.remove(savedPwKey)
        } else {
            it[savedPwKey] = cleanPassword
        }
    }
}
