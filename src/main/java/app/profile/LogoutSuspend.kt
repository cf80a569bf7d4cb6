/*
 * Logs the user out as a coroutine body. It stops playback and empties the player's observable
 * fields, tells the server the device is leaving, then clears the session, repository caches, home
 * and explore data. After that it puts every given UI state holder back to its blank value and
 * ends on the login screen. Only the player stop, device logout and explore clear are wrapped
 * against failure.
 */
package app.profile

import androidx.compose.runtime.MutableState
import app.cache.HomeCache
import app.cache.MusicRepository
import app.cache.clear
import app.core.AppContainer
import app.home.HomeUiState
import app.onboarding.OnboardingStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LogoutSuspend(
    private val container: AppContainer,
    private val api: MusicRepository,
    private val playerController: HomeCache,
    private val loadingState: MutableState<Any?>,
    private val messageState: MutableState<Any?>,
    private val uiState: MutableState<Any?>,
    private val drawerState: MutableState<Any?>,
    private val selectedState: MutableState<Any?>,
    private val emailState: MutableState<Any?>,
    private val nameState: MutableState<Any?>,
    private val bioState: MutableState<Any?>,
    private val profileState: MutableState<Any?>,
    private val roleState: MutableState<Any?>,
    private val fieldState: MutableState<Any?>,
    private val screenState: MutableState<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val player = container.player
        // The pending load job is cancelled before the player fields are reset below.
        player.loadJob?.cancel()
        player.loadJob = null
        // An exception from ensurePlayerValid, stop or clearMediaItems skips the rest of this
        // block, but logout continues.
        runCatching {
            player.ensurePlayerValid()
            player.player.stop()
            player.player.clearMediaItems()
        }
        // These resets run even when stopping the player failed.
        player.currentTrack.value = null
        player.queue.value = emptyList()
        player.queueIndex.value = 0
        player.isPlaying.value = false
        player.isLoading.value = false
        player.positionMs.value = 0L
        player.durationMs.value = 0L
        // Device logout on the server is best effort, and a failure here still lets local clearing
        // go ahead.
        runCatching {
            api.logoutDevice()
        }
        loadingState.value = true
        messageState.value = ""
        // These three calls are not wrapped, so an exception from any of them ends the coroutine
        // before the UI states below are reset.
        container.sessionRepository.clear()
        api.clearCaches()
        withContext(Dispatchers.IO) { playerController.clearHome() }
        runCatching {
            // A failed explore-cache clear is ignored.
            withContext(Dispatchers.IO) { container.exploreCache.clear() }
        }
        uiState.value = HomeUiState()
        drawerState.value = false
        selectedState.value = null
        emailState.value = ""
        nameState.value = ""
        bioState.value = ""
        profileState.value = emptyList<Any?>()
        roleState.value = emptySet<String>()
        fieldState.value = OnboardingStep.Name
        // The switch to the login screen comes last, after every other holder has been reset.
        screenState.value = AuthScreen.Login
    }
}
