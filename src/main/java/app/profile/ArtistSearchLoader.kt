/*
 * Loads the recommended artists once for the onboarding artist step and shows them as the results
 * while no real query is typed. The loading flag is raised before the fetch and cleared after both
 * lists are set.
 */
package app.profile

import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import app.onboarding.OnboardingStep
import site.selmetec.music.data.model.ArtistDto

class ArtistSearchLoader(
    private val repository: MusicRepository,
    private val mode: MutableState<AuthScreen>,
    private val screen: MutableState<OnboardingStep>,
    private val artists: MutableState<List<ArtistDto>>,
    private val loading: MutableState<Boolean>,
    private val query: MutableState<String>,
    private val results: MutableState<List<ArtistDto>>
) {
    suspend fun run() {
        // The loader stops unless onboarding is on the artist step and no artists are loaded yet,
        // so repeated runs do not fetch again.
        if (
            mode.value != AuthScreen.Onboarding ||
            screen.value != OnboardingStep.Artists ||
            artists.value.isNotEmpty()
        ) {
            return
        }
        loading.value = true
        artists.value = try {
            repository.loadRecommendedArtists()
        } catch (_: Exception) {
            // A failed fetch leaves an empty list, which lets a later run pass the guard and try
            // again.
            emptyList()
        }
        // A query such as " a " trims to one character, so the recommendations are shown; longer
        // queries keep their own results.
        if (
            query.value.trim().length < 2
        ) {
            results.value = artists.value
        }
        loading.value = false
    }
}
