package app.profile

import androidx.compose.runtime.MutableState
import app.cache.HomeCache
import app.cache.MusicCache
import app.core.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.MainActivity

/**
 * Turns the login form's (user, password) callback into a coroutine launch. Every state holder
 * goes unchanged to loginFlow, which does the login work.
 */
class LoginAction(
    val scope: CoroutineScope,
    val sessionRepo: AppContainer,
    val musicApi: MusicCache,
    val pending: MutableState<Any?>,
    val state: MutableState<Any?>,
    val result: MutableState<Any?>,
    val activity: MainActivity,
    val loading: MutableState<Any?>,
    val error: MutableState<Any?>,
    val normalizedUser: MutableState<Any?>,
    val restrictionDialog: MutableState<Any?>,
    val displayName: MutableState<Any?>,
    val stage: MutableState<Any?>,
    val minimumArtists: MutableState<Any?>,
    val artists: MutableState<Any?>,
    val playlistsState: MutableState<Any?>,
    val sessionFlag: ao.az_2,
    val loginState: MutableState<Any?>,
    val loginFormState: HomeCache,
) : (String, String) -> Unit {
    override fun invoke(user: String, pass: String) {
        // invoke returns at once. The login runs in scope and stops if scope is cancelled.
        scope.launch {
                        loginFlow(
                            sessionRepo, user, pass, musicApi, pending, state, result, activity,
                            loading, error, normalizedUser, restrictionDialog,
                            displayName, stage, minimumArtists, artists, playlistsState, sessionFlag,
                            loginState, loginFormState
                        )
                    }
    }
}
