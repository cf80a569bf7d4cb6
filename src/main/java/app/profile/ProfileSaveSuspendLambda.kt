/*
 * Saves the onboarding profile one step at a time. Each call reads stepState, checks the inputs
 * for that step, sends them through moodRepository and moves stepState on only if the save
 * succeeds. Any check failure, rejected response or exception writes to errorMessage and leaves
 * the step unchanged. Every branch passes loadingState to setBoolFlag with true before its work
 * and with false in finally. The last step also writes to sessionRepository, marks onboarding
 * complete and opens the main screen.
 */
package app.profile

import app.cache.HomeCache
import app.cache.MusicRepository
import app.core.AppContainer
import app.onboarding.OnboardingStep
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState as ComposeState
import app.home.HomeUiState
import app.startup.ScreenContent
import app.startup.ScreenContent.Companion.setChecked as setBoolFlag
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.MainActivity
import site.selmetec.music.data.model.ArtistDto

/**
 * Implemented as a suspend function type, so it can be passed where a suspend (CoroutineScope) ->
 * Unit is expected. The scope argument is never read, and all state lives in the holders passed to
 * the constructor.
 */
class ProfileSaveSuspendLambda(
  private val container: AppContainer,
  private val homeCache: HomeCache,
  private val moodRepository: MusicRepository,
  private val progress: MutableFloatState,
  private val stepState: ComposeState<OnboardingStep>,
  private val loadingState: ComposeState<Boolean>,
  private val errorMessage: ComposeState<String?>,
  private val nameInput: ComposeState<String>,
  private val avatarUrlInput: ComposeState<String?>,
  private val photoUrlInput: ComposeState<String>,
  private val genresInput: ComposeState<Set<String>>,
  private val artistsInput: ComposeState<List<ArtistDto>>,
  private val minArtistsCount: ComposeState<Int?>,
  private val avatarFlow: ComposeState<AuthScreen>,
  private val genresFlow: ComposeState<HomeUiState>,
  private val photoFlow: ComposeState<String>,
  private val dataFlow: ComposeState<Boolean>,
  private val moodFlow: ComposeState<String>,
  private val activity: MainActivity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    when (stepState.value) {
      OnboardingStep.Name -> {
        setBoolFlag(loadingState, true)
        errorMessage.value = null
        try {
          // Length is measured after trimming, so " a " counts as 1 and fails. The early return
          // still runs finally.
          if (nameInput.value.trim().length < 2) {
            errorMessage.value = "Digite um nome com pelo menos 2 letras"
            return
          }
          // A non-blank preset avatar id or a non-blank photo URL is enough to continue.
          val avatarOk = !avatarUrlInput.value.isNullOrBlank() || !photoUrlInput.value.isBlank()
          if (!avatarOk) {
            errorMessage.value = "Escolha um avatar ou sua foto para continuar"
            return
          }
          val name = nameInput.value.trim()
          val response = moodRepository.saveDisplayName(name)
          if (!response.savedOk()) {
            errorMessage.value = response.resolvedErrorMessage()
                ?: "N\u00e3o foi poss\u00edvel registrar o nome"
            return
          }
          // "custom" stands for the user's own photo when no preset avatar was picked
          val avatarId = avatarUrlInput.value?.trim() ?: ""
          // Example: with a null avatar id and a set photo the choice is "custom". With id "a3"
          // the choice is "a3".
          val avatarChoice =
              if (avatarId.isBlank()) {
                if (!photoUrlInput.value.isBlank()) "custom" else ""
              } else {
                avatarId
              }
          // Only a preset id is sent to the server. runCatching means a failed avatar save does
          // not block the step.
          if (!avatarChoice.isBlank() && avatarChoice != "custom") {
            runCatching { moodRepository.saveAvatar(avatarChoice) }
                .onSuccess { saved ->
                  if (saved.savedOk()) {
                    // Takes the server's avatar URL but keeps the current photo URL if the server
                    // returns a blank one.
                    photoUrlInput.value =
                        saved.effectiveProfile().resolvedAvatarUrl().ifBlank { photoUrlInput.value }
                  }
                }
          }
          // Session data is written only after the remote name save has succeeded.
          container.sessionRepository.saveDisplayName(nameInput.value.trim())
          container.sessionRepository.updateAvatar(
            avatarChoice.ifBlank { "custom" }, photoUrlInput.value)
          stepState.value = OnboardingStep.Genres
        } catch (e: Exception) {
          errorMessage.value = e.message ?: "Erro de conex\u00e3o"
        } finally {
          setBoolFlag(loadingState, false)
        }
      }
      OnboardingStep.Genres -> {
        setBoolFlag(loadingState, true)
        errorMessage.value = null
        try {
          // Because the input is a Set, repeated genres cannot reach the minimum of 2.
          if (genresInput.value.size < 2) {
            errorMessage.value = "Escolha pelo menos 2 g\u00eaneros"
            return
          }
          val name = nameInput.value.trim()
          val response = moodRepository.saveMood(
            name, emptyList(), genresInput.value.toList())
          // The response counts as a success if any one of the three flags is true. The error is
          // shown only when all three are false.
          if (!response.success && !response.savedOk() && !response.moodSaved()) {
            errorMessage.value = response.message
                ?: "N\u00e3o foi poss\u00edvel salvar os g\u00eaneros"
            return
          }
          stepState.value = OnboardingStep.Artists
        } catch (e: Exception) {
          errorMessage.value = e.message ?: "Erro de conex\u00e3o"
        } finally {
          setBoolFlag(loadingState, false)
        }
      }
      OnboardingStep.Artists -> {
        setBoolFlag(loadingState, true)
        errorMessage.value = null
        try {
          val name = nameInput.value.trim()
          // This request sends the artist ids together with the genres again, so the full mood is
          // saved in one call.
          val artistApiIds = artistsInput.value.map { it.resolvedId() }
          val response = moodRepository.saveMood(
            name, artistApiIds, genresInput.value.toList())
          // Example: with success true, minimum 3 and 2 artists, and moodSaved and savedOk both
          // false, the error is shown. With a null minimum, 0 is used, so success true passes.
          if (!response.moodSaved() &&
              (!response.success || artistsInput.value.size < (minArtistsCount.value ?: 0)) &&
              !response.savedOk()) {
            errorMessage.value = response.message
                ?: "N\u00e3o foi poss\u00edvel salvar os artistas. Tente outros."
            return
          }
          container.sessionRepository.saveDisplayName(nameInput.value.trim())
          val avatar = avatarUrlInput.value
          // The avatar is updated only when one was picked. Unlike the Name step, a null id has no
          // "custom" fallback.
          if (avatar != null) {
            container.sessionRepository.updateAvatar(avatar, photoUrlInput.value)
          }
          container.sessionRepository.markOnboardingComplete()
          // Runs only after markOnboardingComplete.
          ScreenContent.openMainScreen(
            activity, avatarFlow, genresFlow, photoFlow, progress, dataFlow,
            moodRepository, nameInput, homeCache, moodFlow, false)
        } catch (e: Exception) {
          errorMessage.value = e.message
              ?: "N\u00e3o foi poss\u00edvel salvar. Verifique a conex\u00e3o e tente de novo."
        } finally {
          setBoolFlag(loadingState, false)
        }
      }
    }
  }
}
