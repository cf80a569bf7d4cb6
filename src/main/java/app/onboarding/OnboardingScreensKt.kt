/*
 * Works out the onboarding screen's display state from the current step and the user's picks, then
 * hands it to a Scaffold. The bottom bar gets the save error, the saving flag, the back and next
 * callbacks, whether the user may proceed, and the button label. StepContent gets the progress
 * fraction, the step index, the title and list for the artist section, and all step inputs. Each
 * step has its own gate: Name needs a trimmed name of two or more characters plus an avatar URL or
 * id, Genres needs two genre ids, and Artists needs minArtists artists. No step may proceed while
 * saving.
 */
package app.onboarding

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.compose.AppColors
import app.compose.host
import site.selmetec.music.data.model.GenreChip

@JvmField
val genreNames: List<String> =
    listOf("Funk BR", "Sertanejo", "Pagode", "Rock", "Pop", "Rap / Trap", "Eletrônica", "Reggae")

fun OnboardingFlow(
    step: OnboardingStep,
    displayName: String,
    onNameChange: (String) -> Unit,
    selectedAvatarUrl: String?,
    selectedAvatarId: String?,
    onAvatarSelected: (Any?) -> Unit,
    onUploadAvatar: ((Any?) -> Unit)?,
    artistQuery: String,
    onArtistQueryChange: (String) -> Unit,
    artistResults: List<Any?>,
    suggestedArtists: List<Any?>,
    loading: Boolean,
    selectedArtists: List<Any?>,
    onToggleArtist: (Any?) -> Unit,
    genres: List<GenreChip>,
    selectedGenreIds: Set<String>,
    onToggleGenre: (Any?) -> Unit,
    minArtists: Int,
    saving: Boolean,
    saveError: String?,
    onNext: (() -> Any?)?,
    onBack: () -> Unit,
    composer: Composer,
    changed: Int,
    changed1: Int,
    changed2: Int,
) {
    composer.host(-1889643668) {
    // Progress moves in thirds, so the bar is full only on the Artists step.
    val prog =
        when (step) {
            OnboardingStep.Name -> 0.33f
            OnboardingStep.Genres -> 0.66f
            OnboardingStep.Artists -> 1.0f
        }

    val stepLabels = listOf("Nome", "Gêneros", "Artistas")

    // The index follows the order of stepLabels, so 1 pairs with "Gêneros".
    val idx =
        when (step) {
            OnboardingStep.Name -> 0
            OnboardingStep.Genres -> 1
            OnboardingStep.Artists -> 2
        }

    // The query counts as a search only from two trimmed characters, so " a " trims to "a" and
    // still shows the default list.
    val searching = artistQuery.trim().toString().length >= 2
    // While a search is running this shows the busy label, after it the results label, and without
    // a search the popular label.
    val sectionTitle =
        when {
            searching && loading -> "Buscando\u2026"
            searching -> "Resultados"
            else -> "Populares no Brasil"
        }

    // Without a search, any leftover artistResults still win, and suggestedArtists appear only
    // when that list is empty. With a search, the results are shown even when empty.
    val displayedArtists = if (searching) artistResults else (if (artistResults.isEmpty()) suggestedArtists else artistResults)

    val canProceed: Boolean
    // Saving blocks every step, so a second save can't be started from the button.
    if (saving) {
        canProceed = false
    } else {
        canProceed =
            when (step) {
                OnboardingStep.Name ->
                    displayName.trim().toString().length >= 2 &&
                        (!selectedAvatarUrl.isNullOrBlank() || !selectedAvatarId.isNullOrBlank())
                OnboardingStep.Genres -> selectedGenreIds.size >= 2
                OnboardingStep.Artists -> selectedArtists.size >= minArtists
            }
    }

    // The label counts what is still missing. With one genre picked it reads "Escolha 1
    // gênero(s)". With minArtists 5 and 3 artists picked it reads "Escolha 2 artista(s)". The Name
    // label looks only at the avatar; name length affects only canProceed.
    val buttonText =
        when (step) {
            OnboardingStep.Name ->
                if (selectedAvatarUrl.isNullOrBlank() && selectedAvatarId.isNullOrBlank()) {
                    "Escolha um avatar"
                } else {
                    "Continuar"
                }
            OnboardingStep.Genres ->
                if (selectedGenreIds.size >= 2) {
                    "Continuar ✓"
                } else {
                    "Escolha ${2 - selectedGenreIds.size} gênero(s)"
                }
            OnboardingStep.Artists ->
                if (selectedArtists.size >= minArtists) {
                    "Começar a ouvir"
                } else {
                    "Escolha ${minArtists - selectedArtists.size} artista(s)"
                }
        }

    val background = AppColors.background

    // onNext is nullable and is called through a safe call, so when it is null the next action
    // does nothing.
    Scaffold(
        bottomBar = { OnboardingBottomBar(1, saveError, step, saving, onBack, { onNext?.invoke() }, canProceed, buttonText) },
        containerColor = background,
    ) { padding: PaddingValues ->
        StepContent(padding, prog, step, displayName, onNameChange, selectedAvatarUrl, selectedAvatarId, onAvatarSelected, onUploadAvatar, artistQuery, onArtistQueryChange, sectionTitle, displayedArtists, loading, selectedArtists, minArtists, onToggleArtist, searching, genres, selectedGenreIds, onToggleGenre, idx, stepLabels)
    }
    }
}
