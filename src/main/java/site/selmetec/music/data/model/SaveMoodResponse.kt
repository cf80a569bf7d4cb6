/*
 * Models a server reply to a mood save, whose fields may arrive flat or nested in a profile, and
 * derives auth failure, save success and a user-facing error from them.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SaveMoodResponse(
    val success: Boolean = false,
    val ok: Boolean = false,
    val error: String? = null,
    val message: String? = null,
    val profile: ProfileDto? = null,
    @SerialName("user_info") val userInfo: UserInfo? = null,
    val moodConfigured: Boolean = false,
    val configured: Boolean = false,
    val onboardingComplete: Boolean = false,
    val displayName: String = "",
    @SerialName("display_name") val displayNameAlt: String = "",
    val name: String = "",
    val action: String? = null,
    val status: String = "",
    /** Whether the server kept the upload (the photo upload's own failure answer sets it false). */
    val saved: Boolean = false,
) {
    /**
     * A missing userInfo or auth reads as 1, so only an explicit 0 marks a failed session.
     */
    fun authFailed(): Boolean = (userInfo?.auth ?: 1) == 0

    /**
     * With no nested profile, the flat top-level fields are wrapped into a ProfileDto.
     */
    fun effectiveProfile(): ProfileDto =
        profile ?: ProfileDto(
            displayName = displayName,
            displayNameAlt = displayNameAlt,
            name = name,
            moodConfigured = moodConfigured,
            configured = configured,
        )

    /**
     * Even with both flags false, a resolved name such as "Al" (two characters) counts as saved.
     */
    fun savedOk(): Boolean =
        !authFailed() &&
            error != "unknown_action" &&
            (success || ok || effectiveProfile().resolvedName().length >= 2)

    /**
     * Also needs some configured flag, from the profile or top level.
     */
    fun moodSaved(): Boolean =
        savedOk() &&
            (effectiveProfile().moodConfigured || effectiveProfile().configured || onboardingComplete)

    /**
     * Auth failure wins over unknown_action, which wins over message; a blank message yields null.
     */
    fun resolvedErrorMessage(): String? {
        if (authFailed()) {
            return userInfo?.message?.takeIf { !it.isBlank() }
                ?: "Sessão inválida. Saia e entre de novo."
        }
        if (error == "unknown_action") return "Servidor desatualizado. Peça ao admin para subir o deploy PHP."
        return message?.takeIf { !it.isBlank() }
    }
}
