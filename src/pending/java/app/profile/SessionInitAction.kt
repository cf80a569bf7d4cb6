package app.profile

import androidx.compose.runtime.MutableState
import app.cache.HomeCache
import app.cache.MusicCache
import app.core.AppContainer
import ao.az_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.MainActivity

/**
 * Launches ProfileSaveSuspend in scope and returns Unit at once, so the caller never waits for the
 * save. The state holders are passed positionally in ProfileSaveSuspend's parameter order, which
 * differs from this constructor's order. Keep the two lists aligned when adding or removing a
 * state.
 */
class SessionInitAction(
    private val scope: CoroutineScope,
    private val api: MusicCache,
    private val sessionHolder: AppContainer,
    private val moodState: MutableState<Any?>,
    private val customState: MutableState<Any?>,
    private val avatarState: MutableState<Any?>,
    private val nameState: MutableState<Any?>,
    private val bioState: MutableState<Any?>,
    private val emailState: MutableState<Any?>,
    private val loadingState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val successState: MutableState<Any?>,
    private val activity: MainActivity,
    private val uiState: MutableState<Any?>,
    private val tabState: MutableState<Any?>,
    private val screenState: MutableState<Any?>,
    private val config: az_2,
    private val selectedState: MutableState<Any?>,
    private val playerController: HomeCache,
    private val messageState: MutableState<Any?>
) : Function0<Any?> {
    override fun invoke(): Any? {
        scope.launch(
            block = ProfileSaveSuspend(
                sessionHolder,
                playerController,
                api,
                config,
                moodState,
                customState,
                avatarState,
                nameState,
                bioState,
                emailState,
                loadingState,
                errorState,
                successState,
                uiState,
                tabState,
                screenState,
                selectedState,
                messageState,
                activity
            )
        )
        return Unit
    }
}
