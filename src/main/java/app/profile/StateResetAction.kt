/*
 * A no-argument callback whose effect on one shared state is chosen by an integer kind. The kinds
 * cover incrementing a counter, clearing to null, picking a settings page or gender, setting or
 * flipping a boolean, and choosing the next onboarding step. Because the state is untyped, kinds
 * that read the current value assume it holds the matching type, and a cast failure throws.
 */
package app.profile

import androidx.compose.runtime.MutableState
import app.avatar.Gender
import app.onboarding.OnboardingStep
import app.ui.content.SettingsPage

class StateResetAction(
    private val state: MutableState<Any?>,
    private val kind: Int
) : Function0<kotlin.Unit> {
    override fun invoke() {
        // Any kind outside 0 to 28 falls to else and sets true.
        when (kind) {
            // Kinds 0 and 3 need a non-null Int, so 4 becomes 5.
            0 -> state.value = (state.value as Int) + 1
            // Artists maps to Genres; every other step, Genres included, maps to Name.
            1 -> state.value = when (state.value as OnboardingStep) {
                OnboardingStep.Artists -> OnboardingStep.Genres
                else -> OnboardingStep.Name
            }
            2 -> state.value = null
            3 -> state.value = (state.value as Int) + 1
            4 -> state.value = null
            5 -> state.value = SettingsPage.Avatar
            6 -> state.value = SettingsPage.Profile
            7 -> state.value = SettingsPage.Quality
            8 -> state.value = SettingsPage.Sound
            9 -> state.value = SettingsPage.About
            10 -> state.value = true
            11 -> state.value = SettingsPage.Home
            12 -> state.value = SettingsPage.Avatar
            13 -> state.value = false
            14 -> state.value = false
            15 -> state.value = null
            16 -> state.value = null
            // This kind flips the current value and needs a non-null Boolean.
            17 -> state.value = !(state.value as Boolean)
            18 -> state.value = null
            19 -> state.value = Gender.Female
            20 -> state.value = Gender.Male
            21 -> state.value = false
            22 -> state.value = false
            23 -> state.value = false
            24 -> state.value = true
            25 -> state.value = false
            26 -> state.value = true
            27 -> state.value = true
            28 -> state.value = true
            else -> state.value = true
        }
    }
}
