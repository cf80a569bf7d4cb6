/*
 * Writes the server, language and login settings in a single edit. It normalizes the base URL, and
 * a blank password leaves the previously stored one untouched.
 */
package app.cache

import androidx.datastore.preferences.core.edit
import site.selmetec.music.data.repo.SessionRepository

suspend fun SessionRepository.saveSettings(
    baseUrl: String,
    language: String,
    username: String,
    password: String
) {
    context.dataStore.edit {
        val raw = baseUrl.trim()
        val normalized = when {
            raw.isBlank() -> ""
            raw.startsWith("http://") || raw.startsWith("https://") -> raw
            else -> "https://$raw"
        }.trimEnd('/')
        val resolvedUrl = normalized.ifBlank { "https://server.example" }

        it[baseKey] = resolvedUrl
        it[langKey] = language.trim().lowercase()
        it[userKey] = username
        if (password.isNotBlank()) {
            it[pwKey] = password
        }
    }
}
