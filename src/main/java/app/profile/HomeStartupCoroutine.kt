/*
 * Re-validates a blocked account against the server and moves the auth screen to its next state.
 * It reads the stored session once, fetches the account with those credentials, then writes the
 * shared Compose states: screen, blockMessage, minArtists and restriction. An auth value of 1
 * leads to onboarding or the main screen, a restricted account stays blocked with its restriction
 * kind recorded, and any other result clears the session and returns to login. Exceptions inside
 * the try are swallowed, so the session is kept.
 */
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
 * Does nothing unless the account is marked blocked and retryCounter is nonzero.
 */
internal suspend fun homeStartupCoroutine(
    container: AppContainer,
    screen: MutableState<AuthScreen>,
    retryCounter: MutableState<Int>,
    repository: MusicRepository,
    minArtists: MutableState<Int?>,
    blockMessage: MutableState<String>,
    activity: MainActivity,
    home: MutableState<HomeUiState>,
    status: MutableState<String>,
    progress: MutableFloatState,
    offline: MutableState<Boolean>,
    homeCache: HomeCache,
    accountNameState: MutableState<String>,
    restriction: MutableState<AccountRestriction?>,
) {
    // Re-check a blocked account against the server using the stored session.
    if (screen.value == AuthScreen.AccountBlocked && retryCounter.value != 0) {
        // first() suspends until the session flow emits, then reads that single value rather than
        // staying subscribed.
        val cachedSession = container.sessionRepository.sessionFlow.first()
        if (cachedSession != null) {
            try {
                val account = ScreenContent.fetchAccount(repository, cachedSession.username, cachedSession.password)
                // Only auth equal to 1 leaves the blocked screen; minArtists is set before the
                // branch, so it holds on both the onboarding and main-screen paths.
                if (account.userInfo.auth == 1) {
                    val serverProfile = account.profile
                    minArtists.value = serverProfile.minimumArtists

                    val resolvedName = serverProfile.resolvedName()
                    // A null or blank server name falls back to the stored display name.
                    blockMessage.value = if (resolvedName.isNullOrBlank()) cachedSession.displayName else resolvedName

                    // Onboarding is shown only when the server asks for it and the stored session
                    // has not completed it; otherwise the main screen opens.
                    if (serverProfile.needsOnboarding() && !cachedSession.onboardingComplete) {
                        screen.value = AuthScreen.Onboarding
                    } else {
                        ScreenContent.openMainScreen(
                            activity = activity,
                            screen = screen,
                            home = home,
                            status = status,
                            progress = progress,
                            freshContent = offline,
                            repository = repository,
                            fallbackName = blockMessage,
                            homeCache = homeCache,
                            userId = accountNameState,
                            false,
                        )
                    }
                } else if (account.userInfo.isAccessRestricted) {
                    // The screen stays blocked, but the kind of restriction is recorded for
                    // display.
                    restriction.value = account.userInfo.restrictionKind()

                    val accountName = account.userInfo.resolvedName()
                    // Name priority is server name, then the current name, then the stored
                    // username; screen stays blocked.
                    blockMessage.value = when {
                        !accountName.isNullOrBlank() -> accountName
                        !blockMessage.value.isNullOrBlank() -> blockMessage.value
                        else -> cachedSession.username
                    }
                } else {
                    // Neither authorized nor restricted, so the stored session is cleared before
                    // switching to login.
                    container.sessionRepository.clear()
                    screen.value = AuthScreen.Login
                }
            } catch (_: Exception) {
                // Network or server failure: keep the session and the current state.
            }
        } else {
            // No stored session means no credentials to retry with, so the screen goes straight to
            // login without a network call.
            screen.value = AuthScreen.Login
        }
    }
}
