package app.profile

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.cache.HomeCache
import app.cache.MusicRepository
import app.home.HomeUiState
import kotlinx.coroutines.flow.first
import site.selmetec.music.data.model.AccountRestriction
import app.core.AppContainer
import app.startup.ScreenContent
import site.selmetec.music.MainActivity

/**
 * Does nothing unless the account is marked blocked and onboardingEnabled is nonzero.
 */
internal suspend fun homeStartupCoroutine(
    container: AppContainer,
    accountState: MutableState<AuthScreen>,
    onboardingEnabled: MutableState<Int>,
    apiClient: MusicRepository,
    minimumArtists: MutableState<Int?>,
    displayName: MutableState<String>,
    activity: MainActivity,
    queueState: MutableState<HomeUiState>,
    libraryState: MutableState<String>,
    navigator: MutableFloatState,
    settingsState: MutableState<Boolean>,
    appRouter: HomeCache,
    homeState: MutableState<String>,
    restrictionKind: MutableState<AccountRestriction?>,
) {
    // Re-check a blocked account against the server using the stored session.
    if (accountState.value == AuthScreen.AccountBlocked && onboardingEnabled.value != 0) {
        val cachedSession = container.sessionRepository.sessionFlow.first()
        if (cachedSession != null) {
            try {
                val account = ScreenContent.fetchAccount(apiClient, cachedSession.username, cachedSession.password)
                // Only an auth value of 1 restores the account; restricted and all other results
                // are handled below.
                if (account.userInfo.auth == 1) {
                    val serverProfile = account.profile
                    minimumArtists.value = serverProfile.minimumArtists

                    val resolvedName = serverProfile.resolvedName()
                    // Falls back to the stored session's name when the server name is null or
                    // blank.
                    displayName.value = if (resolvedName.isNullOrBlank()) cachedSession.displayName else resolvedName

                    // Onboarding is shown only when the server requires it and the stored session
                    // has not finished it.
                    if (serverProfile.needsOnboarding() && !cachedSession.onboardingComplete) {
                        accountState.value = AuthScreen.Onboarding
                    } else {
                        ScreenContent.runStartupSequence(
                            activity = activity,
                            accountState = accountState,
                            queueState = queueState,
                            libraryState = libraryState,
                            navigator = navigator,
                            settingsState = settingsState,
                            apiClient = apiClient,
                            displayName = displayName,
                            appRouter = appRouter,
                            homeState = homeState,
                            false,
                        )
                    }
                } else if (account.userInfo.isAccessRestricted) {
                    restrictionKind.value = account.userInfo.restrictionKind()

                    val accountName = account.userInfo.resolvedName()
                    // Name priority is server name, then the current name, then the stored
                    // username; accountState stays blocked.
                    displayName.value = when {
                        !accountName.isNullOrBlank() -> accountName
                        !displayName.value.isNullOrBlank() -> displayName.value
                        else -> cachedSession.username
                    }
                } else {
                    // Any other auth result refreshes the session repository before switching to
                    // login.
                    container.sessionRepository.clear()
                    accountState.value = AuthScreen.Login
                }
            } catch (_: Exception) {
                // Network or server failure: keep the session and the current state.
            }
        } else {
            // Without a stored session nothing can be re-checked, so login is required.
            accountState.value = AuthScreen.Login
        }
    }
}
