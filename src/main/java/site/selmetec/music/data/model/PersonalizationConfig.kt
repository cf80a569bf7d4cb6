package site.selmetec.music.data.model

import kotlinx.serialization.Serializable

/**
 * Settings for the personalisation onboarding.
 */
@Serializable
data class PersonalizationConfig(
    /** Master switch for the onboarding. */
    val enabled: Boolean = true,

    /** Whether to ask for a display name. */
    val askDisplayName: Boolean = true,

    /**
     * Minimum number of favourite artists required before the profile is considered complete.
     */
    val minimumArtists: Int = 5,

    /**
     * Ordered list of onboarding steps to show.
     */
    val onboardingOrder: List<String> = listOf("displayName", "artists"),
)
