package app.profile

import app.text.StringUtils
import app.settings.SettingsReader
import app.state.ArtistsStateValue
import app.state.ComposeState
import app.cache.HomeCache
import app.cache.MusicCache
import app.core.AppContainer
import app.startup.ScreenContent
import site.selmetec.music.MainActivity

/**
 * Does nothing unless the account is marked blocked and onboardingEnabled is nonzero.
 */
internal suspend fun homeStartupCoroutine(
    container: AppContainer,
    accountState: ArtistsStateValue<AuthScreen>,
    onboardingEnabled: ArtistsStateValue<Int>,
    apiClient: MusicCache,
    minimumArtists: ArtistsStateValue<Int>,
    displayName: ArtistsStateValue<String>,
    activity: MainActivity,
    queueState: ArtistsStateValue<Any>,
    libraryState: ArtistsStateValue<Any>,
    navigator: ComposeState<String>,
    settingsState: ArtistsStateValue<Any>,
    appRouter: HomeCache,
    homeState: ArtistsStateValue<Any>,
    restrictionKind: ArtistsStateValue<ScreenContent.AccessRestrictionKind?>,
) {
    // Re-check a blocked account against the server using the stored session.
    if (accountState.value == AuthScreen.AccountBlocked && onboardingEnabled.value != 0) {
        val cachedSession = SettingsReader.loadSession(container.sessionRepository.responseConverter)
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
                    displayName.value = if (StringUtils.isNullOrBlank(resolvedName)) cachedSession.displayName else resolvedName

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
                } else if (account.userInfo.isAccessRestricted()) {
                    restrictionKind.value = account.userInfo.restrictionKind()

                    val accountName = account.userInfo.resolvedName()
                    // Name priority is server name, then the current name, then the stored
                    // username; accountState stays blocked.
                    displayName.value = when {
                        !StringUtils.isNullOrBlank(accountName) -> accountName
                        !StringUtils.isNullOrBlank(displayName.value) -> displayName.value
                        else -> cachedSession.username
                    }
                } else {
                    // Any other auth result refreshes the session repository before switching to
                    // login.
                    container.sessionRepository.refresh()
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
