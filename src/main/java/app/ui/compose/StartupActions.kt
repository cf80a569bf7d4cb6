package app.ui.compose

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.cache.HomeCache
import app.cache.MusicRepository
import app.home.HomeUiState
import app.profile.AuthScreen
import app.startup.ScreenContent
import site.selmetec.music.MainActivity
import site.selmetec.music.data.model.AccountRestriction

// What the login flow runs after an answer from the server; each runs the step that ScreenContent keeps.

/** Opens the main screen after a login; [observeStartupUi] shows the home as offline content. */
suspend fun runStartupSequence(
    activity: MainActivity,
    screen: MutableState<AuthScreen>,
    sessionLifecycle: MutableState<HomeUiState>,
    artistImageCache: MutableState<String>,
    progress: MutableFloatState,
    startupState: MutableState<Boolean>,
    musicRepo: MusicRepository,
    profileLabel: MutableState<String>,
    cache: HomeCache,
    onLoggedUser: MutableState<String>,
    observeStartupUi: Boolean,
) = ScreenContent.openMainScreen(
    activity, screen, sessionLifecycle, artistImageCache, progress, startupState, musicRepo,
    profileLabel, cache, onLoggedUser, observeStartupUi,
)

/** Shows the blocked-account screen for [username], blocked or expired as [kind] says. */
fun MainActivity.showRestrictionDialog(
    restrictedDialog: MutableState<AccountRestriction?>,
    profileLabel: MutableState<String>,
    screen: MutableState<AuthScreen>,
    username: String,
    kind: AccountRestriction,
) = ScreenContent.onAccountBlocked(this, restrictedDialog, profileLabel, screen, username, kind)
