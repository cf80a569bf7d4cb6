/*
 * Wraps logout as a no-argument callback. Invoking it starts a LogoutSuspend coroutine in the held
 * scope and returns Unit at once, before any logout work has run. The class only passes along its
 * twelve state holders and three services, and every reset happens in the launched block.
 */
package app.profile

import androidx.compose.runtime.MutableState
import app.cache.HomeCache
import app.cache.MusicRepository
import app.core.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LogoutAction(
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val api: MusicRepository,
    private val playerController: HomeCache,
    private val moodState: MutableState<Any?>,
    private val customState: MutableState<Any?>,
    private val loadingState: MutableState<Any?>,
    private val avatarState: MutableState<Any?>,
    private val nameState: MutableState<Any?>,
    private val bioState: MutableState<Any?>,
    private val emailState: MutableState<Any?>,
    private val selectedState: MutableState<Any?>,
    private val messageState: MutableState<Any?>,
    private val uiState: MutableState<Any?>,
    private val roleState: MutableState<Any?>,
    private val screenState: MutableState<Any?>
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Arguments bind by position, not by name. This class's moodState becomes LogoutSuspend's
        // loadingState and is set to true, customState becomes its messageState, and so on down
        // the list. Only screenState lines up on both sides and ends as AuthScreen.Login.
        scope.launch(
            block = LogoutSuspend(
                container,
                api,
                playerController,
                moodState,
                customState,
                loadingState,
                avatarState,
                nameState,
                bioState,
                emailState,
                selectedState,
                messageState,
                uiState,
                roleState,
                screenState
            )
        )
        // Unit comes back whether the launched logout later succeeds or fails.
        return Unit
    }
}
