/*
 * Logs a user in and moves the UI to the screen that matches the server's answer, reporting
 * progress and errors through the Compose states it is given. It stores the credentials, rebuilds
 * the API and asks for account info. Authenticated accounts get their profile, avatar and artist
 * lists loaded, then go either to onboarding or through the startup sequence. A connection-limit,
 * restricted or failed login sets an error or shows a dialog instead.
 */
package app.profile

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.cache.HomeCache
import app.cache.MusicRepository
import app.core.AppContainer
import app.home.HomeUiState
import app.ui.compose.runStartupSequence
import app.ui.compose.showRestrictionDialog
import site.selmetec.music.MainActivity
import site.selmetec.music.data.model.AccountRestriction
import site.selmetec.music.data.model.ArtistDto
import java.util.Locale

internal suspend fun LoginFlow(
    container: AppContainer,
    username: String,
    password: String,
    musicRepo: MusicRepository,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    onLoggedUser: MutableState<String>,
    activity: MainActivity,
    restrictedDialog: MutableState<AccountRestriction?>,
    profileLabel: MutableState<String>,
    screen: MutableState<AuthScreen>,
    restrictionMinimumArtists: MutableState<Int?>,
    recArtists: MutableState<List<ArtistDto>>,
    playlists: MutableState<List<ArtistDto>>,
    displayedPlaylists: MutableState<List<ArtistDto>>,
    sessionLifecycle: MutableState<HomeUiState>,
    artistImageCache: MutableState<String>,
    progress: MutableFloatState,
    startupState: MutableState<Boolean>,
    cache: HomeCache,
) {
    // Loading is raised and any earlier error cleared before the first network call; the finally
    // block lowers loading again whether the login succeeds, is rejected or throws.
    isLoading.value = true
    errorMessage.value = null

    try {
        // The result is not needed; a failure here does not stop the login.
        runCatching { container.serverUrlResolver.resolveServerUrl(forceRefresh = true) }
        // The credentials are stored with whatever server URL the session repository now holds,
        // before resolveApi and the account request run; the rejection branches below clear them
        // again.
        container.sessionRepository.saveSettings(
            container.sessionRepository.getServerUrl(),
            username,
            password,
        )
        container.resolveApi()
        val auth = musicRepo.fetchAccountInfo(username, password)
        val userInfo = auth.userInfo

        if (userInfo.auth == 1) {
            // The login name is stored trimmed and lowercased with the root locale, so " Ana "
            // becomes "ana".
            onLoggedUser.value = username.trim().lowercase(Locale.ROOT)
            val prof = auth.profile
            restrictionMinimumArtists.value = prof.minimumArtists
            profileLabel.value = prof.resolvedName()
            // The account's avatar is kept with the session, as the session restore does, and the
            // headers show it from there.
            if (prof.resolvedAvatarId().isNotBlank() || prof.resolvedAvatarUrl().isNotBlank()) {
                // With a blank id but a URL such as "u", this call becomes updateAvatar("custom",
                // "u"); when both are blank the stored avatar is left as it is.
                container.sessionRepository.updateAvatar(prof.resolvedAvatarId().ifBlank { "custom" }, prof.resolvedAvatarUrl())
            }
            // Each list load fails on its own: an exception yields an empty list instead of ending
            // the login.
            recArtists.value = try {
                musicRepo.loadAllArtistsAlphabetical(shuffle = false)
            } catch (e: Exception) {
                emptyList()
            }
            playlists.value = try {
                musicRepo.loadRecommendedArtists()
            } catch (e: Exception) {
                emptyList()
            }
            displayedPlaylists.value = playlists.value

            // Accounts that still need onboarding go to that screen without being marked complete;
            // the rest are marked complete and go through the startup sequence.
            if (prof.needsOnboarding()) {
                screen.value = AuthScreen.Onboarding
            } else {
                container.sessionRepository.markOnboardingComplete()
                runStartupSequence(
                    activity = activity,
                    screen = screen,
                    sessionLifecycle = sessionLifecycle,
                    artistImageCache = artistImageCache,
                    progress = progress,
                    startupState = startupState,
                    musicRepo = musicRepo,
                    profileLabel = profileLabel,
                    cache = cache,
                    onLoggedUser = onLoggedUser,
                    observeStartupUi = false,
                )
            }
        } else if (userInfo.isMaxConnections) {
            errorMessage.value = userInfo.message?.takeIf { it.isNotBlank() }
                ?: "Limite de conexões atingido. Saia em outro aparelho ou peça mais conexões no painel."
            container.sessionRepository.clear()
        } else if (userInfo.isAccessRestricted) {
            // A restricted account still records the login name, and the dialog falls back to the
            // typed username when the resolved name is blank.
            onLoggedUser.value = username.trim().lowercase(Locale.ROOT)
            activity.showRestrictionDialog(
                restrictedDialog = restrictedDialog,
                profileLabel = profileLabel,
                screen = screen,
                username = userInfo.resolvedName().ifBlank { username },
                kind = userInfo.restrictionKind(),
            )
        } else {
            errorMessage.value = userInfo.message?.takeIf { it.isNotBlank() } ?: "Usuário ou senha inválidos"
            container.sessionRepository.clear()
        }
    } catch (e: Exception) {
        // An exception from any step above, including the account request, ends here with its
        // message or a generic connection text.
        errorMessage.value = e.message ?: "Erro de conexão"
    } finally {
        isLoading.value = false
    }
}
