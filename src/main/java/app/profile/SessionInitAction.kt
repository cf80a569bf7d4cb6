/*
 * Starts session setup as a no-argument callback. Invoking it launches a ProfileSaveSuspendLambda
 * coroutine in the held scope with all nineteen collaborators and returns Unit at once. This class
 * reads and writes no state itself, and the launched block decides which holders change.
 */
package app.profile

import androidx.compose.runtime.MutableState
import app.cache.HomeCache
import app.cache.MusicRepository
import app.core.AppContainer
import app.home.HomeUiState
import app.onboarding.OnboardingStep
import site.selmetec.music.data.model.ArtistDto
import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.MainActivity

/**
 * The holders are typed here, unlike the Any? holders in the other actions, so a mismatched
 * argument fails at compile time. Several names do not follow their types: moodState holds an
 * OnboardingStep, and uiState holds an AuthScreen.
 */
class SessionInitAction(
    private val scope: CoroutineScope,
    private val api: MusicRepository,
    private val container: AppContainer,
    private val moodState: MutableState<OnboardingStep>,
    private val customState: MutableState<Boolean>,
    private val avatarState: MutableState<String?>,
    private val nameState: MutableState<String>,
    private val bioState: MutableState<String?>,
    private val emailState: MutableState<String>,
    private val loadingState: MutableState<Set<String>>,
    private val errorState: MutableState<List<ArtistDto>>,
    private val successState: MutableState<Int?>,
    private val activity: MainActivity,
    private val uiState: MutableState<AuthScreen>,
    private val tabState: MutableState<HomeUiState>,
    private val screenState: MutableState<String>,
    private val progress: MutableFloatState,
    private val selectedState: MutableState<Boolean>,
    private val playerController: HomeCache,
    private val messageState: MutableState<String>
) : Function0<Any?> {
    override fun invoke(): Any? {
        // The callee's argument order differs from this constructor's: progress moves up to
        // fourth, and activity moves to last.
        scope.launch(
            block = ProfileSaveSuspendLambda(
                container,
                playerController,
                api,
                progress,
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
        // Callers get no result or error from the launched work.
        return Unit
    }
}
