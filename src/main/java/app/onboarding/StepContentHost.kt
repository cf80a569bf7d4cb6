/*
 * Does no work of its own: it forwards every parameter to OnboardingFlow in the order declared
 * here. Besides those parameters, it passes currentComposer and three zero Int arguments.
 */
package app.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import site.selmetec.music.data.model.GenreChip

@Composable
fun StepContentHost(
    step: OnboardingStep,
    title: String,
    titleContent: (String) -> Unit,
    subtitle: String,
    description: String,
    artistsContent: (Any?) -> Unit,
    genresContent: (Any?) -> Unit,
    footer: String,
    footerContent: (String) -> Unit,
    names: List<String>,
    artists: List<String>,
    enabled: Boolean,
    genres: List<String>,
    chipSlot: (Any?) -> Unit,
    chips: List<GenreChip>,
    selectedGenres: Set<String>,
    selectedContent: (Any?) -> Unit,
    count: Int,
    visible: Boolean,
    chipContent: String,
    onNext: () -> Unit,
    onRetry: () -> Unit
) {
    // Arguments are matched by position, so reordering parameters on either side can silently swap
    // values of the same type, such as title and footer or onNext and onRetry.
    OnboardingFlow(
        step,
        title,
        titleContent,
        subtitle,
        description,
        artistsContent,
        genresContent,
        footer,
        footerContent,
        names,
        artists,
        enabled,
        genres,
        chipSlot,
        chips,
        selectedGenres,
        selectedContent,
        count,
        visible,
        chipContent,
        onNext,
        onRetry, currentComposer, 0, 0, 0
    )
}
