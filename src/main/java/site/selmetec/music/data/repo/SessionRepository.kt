package site.selmetec.music.data.repo

import app.cache.Session
import app.cache.sessionDataStore
import app.cache.ClearPreferencesEdit
import androidx.datastore.preferences.core.MutablePreferences

import app.ui.compose.normalizeUrl

import android.content.Context
import android.os.Build
import android.provider.Settings

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

import java.security.MessageDigest
import java.util.UUID

class SessionRepository internal constructor(private val context: Context) {
    /**
     * The keys are read inside the map lambda only when the flow is collected, after construction,
     * so declaring them further down still works. Without a stored user and password it emits null.
     */
    val sessionFlow = context.sessionDataStore.data.map { p ->
        val username = p[usernameKey].orEmpty()
        val password = p[passwordKey].orEmpty()
        if (username.isBlank() || password.isEmpty()) null
        else Session(p[serverKey].orEmpty(), username, password, p[displayNameKey].orEmpty(), p[avatarIdKey].orEmpty(), p[avatarUrlKey].orEmpty(), p[onboardingCompleteKey] ?: false)
    }
    private val serverKey = stringPreferencesKey("server")
    private val usernameKey = stringPreferencesKey("username")
    private val passwordKey = stringPreferencesKey("password")
    private val displayNameKey = stringPreferencesKey("display_name")
    private val avatarIdKey = stringPreferencesKey("avatar_id")
    private val avatarUrlKey = stringPreferencesKey("avatar_url")
    private val onboardingCompleteKey =
        booleanPreferencesKey("onboarding_complete")
    private val deviceIdKey = stringPreferencesKey("device_id")

    suspend fun getServerUrl(): String {
        val preferences = context.sessionDataStore.data.first()
        val raw = preferences[serverKey]?.trim().orEmpty()
        return raw
            .normalizeUrl()
            .ifBlank { DEFAULT_SERVER_URL }
    }

    suspend fun credentials(): Pair<String, String> {
        val preferences = context.sessionDataStore.data.first()
        return Pair(
            first = preferences[usernameKey].orEmpty(),
            second = preferences[passwordKey].orEmpty(),
        )
    }

    /** The device calls send the stored password as their token. */
    suspend fun accessToken(): String = credentials().second

    /** The stored pair, or an error when nobody is logged in. */
    suspend fun requireSession(): Pair<String, String> =
        credentials().also { check(it.first.isNotBlank() && it.second.isNotEmpty()) { "Sessão expirada. Entre novamente." } }

    suspend fun deviceId(): String {
        val preferences = context.sessionDataStore.data.first()
        val stored = preferences[deviceIdKey]?.trim().orEmpty()
        if (stored.isNotBlank()) return stored

        // Falls back to a random id when the platform id is missing or blank
        val androidId = context.packageName + ":" +
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID,
            )
                .orEmpty()
                .ifBlank { UUID.randomUUID().toString() }
        // The SHA-256 digest is 32 bytes, giving a 64-character lowercase hex string.
        val generated = MessageDigest
            .getInstance("SHA-256")
            .digest("android:$androidId".toByteArray())
            .joinToString("") { "%02x".format(it) }
        // Persisting the id keeps it stable across calls, even when the random UUID fallback was
        // used. clear() removes it, so a new id is produced afterwards.
        context.sessionDataStore.edit { it[deviceIdKey] = generated }
        return generated
    }

    suspend fun saveSettings(
        serverUrl: String,
        username: String,
        password: String,
        displayName: String = "",
    ) {
        context.sessionDataStore.edit {
            it[serverKey] = serverUrl.normalizeUrl()
            it[usernameKey] = username.trim()
            // Only the username is trimmed, so spaces in a password are kept.
            it[passwordKey] = password
            // The empty default overwrites any display name saved earlier.
            it[displayNameKey] = displayName
        }
    }

    suspend fun saveCredentials(
        username: String,
        password: String,
    ) {
        context.sessionDataStore.edit {
            it[usernameKey] = username.trim()
            it[passwordKey] = password
        }
    }

    suspend fun saveDisplayName(displayName: String) {
        context.sessionDataStore.edit {
            it[displayNameKey] = displayName
        }
    }

    suspend fun clear() {
        // Removes the device id and onboarding flag as well as the credentials.
        context.sessionDataStore.edit(ClearPreferencesEdit(2, null) as suspend (MutablePreferences) -> Unit)
    }

    suspend fun saveServerUrl(serverUrl: String) {
        val normalized = serverUrl.normalizeUrl()
        // A blank URL leaves the stored server untouched, while saveSettings stores it anyway and
        // getServerUrl then returns the default.
        if (normalized.isBlank()) return
        context.sessionDataStore.edit {
            it[serverKey] = normalized
        }
    }

    /**
     * Where the bootstrap config (the servers to try, the update manifest) is read: the setting
     * "url" of the astra_bootstrap preferences, else the default server's bootstrap.php. It lives
     * outside the session, so logging out keeps it.
     */
    fun bootstrapUrl(): String =
        context.getSharedPreferences("astra_bootstrap", Context.MODE_PRIVATE).getString("url", null)
            ?: "$DEFAULT_SERVER_URL/bootstrap.php"

    /** Keeps the account's avatar (a preset id or "custom", and its URL) with the session. */
    suspend fun updateAvatar(avatarId: String, avatarUrl: String) {
        context.sessionDataStore.edit {
            it[avatarIdKey] = avatarId
            it[avatarUrlKey] = avatarUrl
        }
    }

    suspend fun markOnboardingComplete() {
        context.sessionDataStore.edit {
            it[onboardingCompleteKey] = true
        }
    }

    companion object {
        private const val DEFAULT_SERVER_URL = "https://music.example"

        /**
         * With both values blank, the join gives " ", which trims to empty and becomes "Android".
         */
        fun deviceName(): String =
            listOf(Build.MANUFACTURER, Build.MODEL)
                .joinToString(" ")
                .trim()
                .ifBlank { "Android" }
    }
}
