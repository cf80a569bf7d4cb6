/*
 * Adapts a two-string callback into a coroutine launch: each call starts LoginFlow in the held
 * scope and hands it the container, both strings and every state holder and cache given at
 * construction. The class keeps no state of its own beyond those references.
 */
package app.profile

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.cache.HomeCache
import app.cache.MusicRepository
import app.home.HomeUiState
import app.core.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.MainActivity
import site.selmetec.music.data.model.AccountRestriction
import site.selmetec.music.data.model.ArtistDto

class LoginAction(
    val scope: CoroutineScope,
    val container: AppContainer,
    val musicApi: MusicRepository,
    val pending: MutableState<Boolean>,
    val state: MutableState<String?>,
    val result: MutableState<String>,
    val activity: MainActivity,
    val loading: MutableState<AccountRestriction?>,
    val error: MutableState<String>,
    val normalizedUser: MutableState<AuthScreen>,
    val restrictionDialog: MutableState<Int?>,
    val displayName: MutableState<List<ArtistDto>>,
    val stage: MutableState<List<ArtistDto>>,
    val minimumArtists: MutableState<List<ArtistDto>>,
    val artists: MutableState<HomeUiState>,
    val playlistsState: MutableState<String>,
    val sessionFlag: MutableFloatState,
    val loginState: MutableState<Boolean>,
    val homeCache: HomeCache,
) : (String, String) -> Unit {
    /**
     * Returns at once while LoginFlow runs later on the scope, so its state changes land after
     * this call returns; a second call starts a second, separate LoginFlow.
     */
    override fun invoke(user: String, pass: String) {
        scope.launch {
                        // Arguments go in by position, so their order must match LoginFlow's
                        // parameters, with user and pass placed between container and musicApi.
                        LoginFlow(
                            container, user, pass, musicApi, pending, state, result, activity,
                            loading, error, normalizedUser, restrictionDialog,
                            displayName, stage, minimumArtists, artists, playlistsState, sessionFlag,
                            loginState, homeCache
                        )
                    }
    }
}
