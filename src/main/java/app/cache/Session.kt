/*
 * Holds one user's server address, credentials, profile display data and onboarding state.
 */
package app.cache

data class Session(
    val serverUrl: String,
    val username: String,
    val password: String,
    val displayName: String,
    val avatarId: String,
    val avatarUrl: String,
    val onboardingComplete: Boolean
)
