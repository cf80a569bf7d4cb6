/*
 * Holds an account response whose fields default when keys are missing and accept two spellings
 * for several values. Computed flags read the status and message text, and resolver methods pick
 * the first non-blank of the alternate fields.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserInfo(
    val auth: Int = 0,
    val username: String = "",
    val status: String = "",
    val message: String = "",

    val name: String = "",
    @SerialName("display_name") val displayNameAlt: String = "",
    @SerialName("displayName") val displayName: String = "",

    @SerialName("avatar_id") val avatarId: String = "",
    @SerialName("avatarId") val avatarIdAlt: String = "",

    @SerialName("avatar_url") val avatarUrl: String = "",
    @SerialName("avatarUrl") val avatarUrlAlt: String = "",

    val avatar: String = "",

    @SerialName("needsDisplayName") val needsDisplayName: Boolean = false,
    @SerialName("moodConfigured") val moodConfigured: Boolean = false,
    val configured: Boolean = false
) {
    /**
     * Status is trimmed and lowercased, so " Expired " matches; message checks are
     * case-insensitive substring matches.
     */
    val isAccessRestricted: Boolean
        get() = status.trim().lowercase() == "blocked" ||
            status.trim().lowercase() == "expired" ||
            message.contains("bloquead", ignoreCase = true) ||
            message.contains("expirad", ignoreCase = true)
    /**
     * Independent of isAccessRestricted, so a "max_connections" status alone is not treated as
     * restricted.
     */
    val isMaxConnections: Boolean
        get() = status.trim().lowercase() == "max_connections" ||
            message.contains("limite de conex", ignoreCase = true) ||
            message.contains("max_connections", ignoreCase = true)

    // Anything not clearly expired is treated as blocked.
    fun restrictionKind(): AccountRestriction =
        when {
            // Blocked is tested first, so a message containing both "bloquead" and "expirad"
            // yields Blocked.
            status.trim().lowercase() == "blocked" || message.contains("bloquead", ignoreCase = true) ->
                AccountRestriction.Blocked
            status.trim().lowercase() == "expired" || message.contains("expirad", ignoreCase = true) ->
                AccountRestriction.Expired
            else -> AccountRestriction.Blocked
        }

    fun resolvedAvatarId(): String = avatarId.ifBlank { avatarIdAlt }

    /**
     * Whitespace-only counts as blank: with avatarUrl " " and avatarUrlAlt "", the plain avatar
     * field is returned.
     */
    fun resolvedAvatarUrl(): String = avatarUrl.ifBlank { avatarUrlAlt.ifBlank { avatar } }

    /**
     * Falls through displayName, display_name, name, then username, and returns an empty string if
     * all four are blank.
     */
    fun resolvedName(): String = displayName.ifBlank { displayNameAlt.ifBlank { name.ifBlank { username } } }
}
