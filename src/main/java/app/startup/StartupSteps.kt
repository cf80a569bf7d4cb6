package app.startup

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.cache.HomeCache
import app.cache.MusicRepository
import app.home.HomeUiState
import app.profile.AuthScreen
import site.selmetec.music.MainActivity
import site.selmetec.music.data.model.AccountResponse
import site.selmetec.music.data.model.AccountRestriction

// The start-up steps as the session flows call them; each runs the step that ScreenContent keeps.

suspend fun fetchAccount(repository: MusicRepository, username: String, password: String): AccountResponse =
    ScreenContent.fetchAccount(repository, username, password)

fun updateProgress(progressBar: MutableFloatState, value: Float) = ScreenContent.setProgress(progressBar, value)

fun handleAccountBlocked(
    activity: MainActivity,
    restrictionState: MutableState<AccountRestriction?>,
    displayNameState: MutableState<String>,
    screenState: MutableState<AuthScreen>,
    name: String,
    kind: AccountRestriction,
) = ScreenContent.onAccountBlocked(activity, restrictionState, displayNameState, screenState, name, kind)

/** Opens the main screen; with [hasHomeCache] the cached home is shown as offline content. */
suspend fun runStartupSequence(
    activity: MainActivity,
    screenState: MutableState<AuthScreen>,
    configState: MutableState<HomeUiState>,
    statusText: MutableState<String>,
    progressBar: MutableFloatState,
    loadedState: MutableState<Boolean>,
    libraryCache: MusicRepository,
    accountNameState: MutableState<String>,
    cacheStore: HomeCache,
    sessionUsername: MutableState<String>,
    hasHomeCache: Boolean,
) = ScreenContent.openMainScreen(
    activity, screenState, configState, statusText, progressBar, loadedState, libraryCache, accountNameState,
    cacheStore, sessionUsername, hasHomeCache,
)
