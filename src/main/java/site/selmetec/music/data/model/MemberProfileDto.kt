/*
 * Holds one member profile decoded from JSON, accepting snake_case and camelCase keys and merging
 * each pair in the methods below.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MemberProfileDto(
    val id: Int = 0,
    val name: String = "",
    @SerialName("avatar_id") val avatarId: String = "",
    @SerialName("avatar_url") val avatarUrl: String = "",
    // Same values under camelCase keys, used when the snake_case ones are blank or unset.
    @SerialName("avatarId") val avatarIdAlt: String = "",
    @SerialName("avatarUrl") val avatarUrlAlt: String = "",
    @SerialName("is_default") val isDefault: Boolean = false,
    @SerialName("mood_configured") val moodConfigured: Boolean = false,
    @SerialName("moodConfigured") val moodConfiguredAlt: Boolean = false,
) {
    fun resolvedAvatarId(): String = avatarId.ifBlank { avatarIdAlt }

    fun resolvedAvatarUrl(): String = avatarUrl.ifBlank { avatarUrlAlt }

    /**
     * Mood counts as set if either key decoded true; both default to false when absent.
     */
    fun hasMood(): Boolean = moodConfigured || moodConfiguredAlt

    /**
     * A blank or whitespace-only name yields "?"; for example " ada" gives "A".
     */
    fun initial(): String = name.trim().take(1).uppercase().ifBlank { "?" }
}
