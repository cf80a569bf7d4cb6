/*
 * Holds a profile payload decoded by kotlinx.serialization that may use camelCase or snake_case
 * keys. Each spelling gets its own field with a default, and the resolver methods merge each pair,
 * preferring the first-listed field when it is non-blank.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a missing key decodes to blank, false or empty; minimumArtists
 * becomes 5.
 */
@Serializable
data class ProfileDto(
    @SerialName("displayName") val displayName: String = "",
    @SerialName("display_name") val displayNameAlt: String = "",
    val name: String = "",
    @SerialName("avatar_id") val avatarId: String = "",
    @SerialName("avatarId") val avatarIdAlt: String = "",
    @SerialName("avatar_url") val avatarUrl: String = "",
    @SerialName("avatarUrl") val avatarUrlAlt: String = "",
    val avatar: String = "",
    @SerialName("needsDisplayName") val needsDisplayName: Boolean = false,
    @SerialName("needs_display_name") val needsDisplayNameAlt: Boolean = false,
    @SerialName("moodConfigured") val moodConfigured: Boolean = false,
    val configured: Boolean = false,
    @SerialName("minimumArtists") val minimumArtists: Int = 5,
    @SerialName("artistIds") val artistIds: List<String> = emptyList(),
    @SerialName("genreIds") val genreIds: List<String> = emptyList(),
    val genres: List<GenreChip> = emptyList(),
    val artists: List<ArtistDto> = emptyList(),
    @SerialName("suggestedArtists") val suggestedArtists: List<ArtistDto> = emptyList(),
) {
    // Falls back to the alternately named fields when the primary one is blank.
    fun resolvedName(): String = displayName.ifBlank { displayNameAlt.ifBlank { name } }

    /**
     * Either display-name flag counts, but only once mood setup is done; needs_display_name=true
     * with configured=false returns false.
     */
    fun needsDisplayNameOnly(): Boolean =
        (needsDisplayName || needsDisplayNameAlt) && (moodConfigured || configured)

    /**
     * Ignores the display-name flags; true only when both setup flags are false.
     */
    fun needsOnboarding(): Boolean = !moodConfigured && !configured

    fun resolvedAvatarId(): String = avatarId.ifBlank { avatarIdAlt }

    /**
     * Tries avatarUrl, then avatarUrlAlt, then avatar; if all are blank, the blank avatar value is
     * returned.
     */
    fun resolvedAvatarUrl(): String =
        avatarUrl.ifBlank { avatarUrlAlt.ifBlank { avatar } }
}
