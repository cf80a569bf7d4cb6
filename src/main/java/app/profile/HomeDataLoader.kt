/*
 * Refreshes the main screen's home state, keeps existing content visible while it loads, and
 * retries a failed first load once. It then saves a good result with the current query to the home
 * cache on the IO dispatcher. Up to ten cover images are collected and handed to StoryLaunchBlock
 * in the given scope without waiting for it. Nothing happens outside the Main screen.
 */
package app.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.cache.HomeCache
import app.cache.MusicRepository
import app.home.HomeUiState
import app.startup.ScreenContent
import app.ui.util.MusicHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import site.selmetec.music.MainActivity

class HomeDataLoader(
    private val mode: MutableState<AuthScreen>,
    private val loadCount: MutableState<Int>,
    private val autoRefresh: MutableState<Boolean>,
    private val stateFlow: MutableState<HomeUiState>,
    private val repository: MusicRepository,
    private val cache: MutableState<String>,
    private val homeCache: HomeCache,
    private val query: State<String>,
    private val activity: MainActivity,
    private val shown: MutableState<Boolean>,
    private val scope: CoroutineScope
) {
    suspend fun run() {
        if (mode.value != AuthScreen.Main) return
        // The run is skipped when the count read back is zero, the auto-refresh flag is already
        // set and the current state already passes isValid.
        if (ScreenContent.readInt(loadCount) == 0 && autoRefresh.value && MusicHelpers.isValid(stateFlow.value)) return
        val hadResults = MusicHelpers.isValid(stateFlow.value)
        // The loading flag is set only when there is no valid content, so a refresh over good data
        // does not blank the screen.
        stateFlow.value = if (hadResults) stateFlow.value.copy() else stateFlow.value.copy(loading = true)
        // The last argument tells loadHomeState whether this is a repeat load, meaning loadCount
        // is above zero.
        val loaded = ScreenContent.loadHomeState(repository, cache, stateFlow.value, loadCount.value > 0)
        stateFlow.value = loaded
        ScreenContent.setChecked(autoRefresh, true)
        if (!MusicHelpers.isValid(loaded) || loaded.error != null) {
            // Only a failure with no earlier content, and only once per shown flag, bumps
            // loadCount after two seconds; the bump is what leads to another run.
            if (!hadResults && !shown.value) {
                shown.value = true
                delay(2_000L)
                loadCount.value = ScreenContent.readInt(loadCount) + 1
            }
            return
        }
        // Cache write failures are swallowed. The query is read before switching to the IO
        // dispatcher.
        runCatching {
            val value = query.value
            withContext(Dispatchers.IO) { homeCache.writeHome(loaded, value) }
        }
        // Up to 10 distinct covers, taken in order from recent, albums, artists and flow.
        val homeCacheCandidates = linkedSetOf<String>()
        for (track in loaded.recent) {
            // The size is checked before each add, so the set stops at ten entries, and repeated
            // covers are counted once.
            if (homeCacheCandidates.size >= 10) break
            MusicHelpers.addTrimmedNonBlank(homeCacheCandidates, track.cover)
        }
        for (album in loaded.albums) {
            if (homeCacheCandidates.size >= 10) break
            MusicHelpers.addTrimmedNonBlank(homeCacheCandidates, album.cover)
        }
        for (artist in loaded.artists) {
            if (homeCacheCandidates.size >= 10) break
            MusicHelpers.addTrimmedNonBlank(homeCacheCandidates, artist.resolvedCover())
        }
        for (item in loaded.flow) {
            if (homeCacheCandidates.size >= 10) break
            MusicHelpers.addTrimmedNonBlank(homeCacheCandidates, item.cover)
        }
        val storyCovers = homeCacheCandidates.toList()
        // The covers are launched on IO in the shared scope so that run returns without waiting
        // for them.
        if (storyCovers.isNotEmpty()) scope.launch(Dispatchers.IO) { StoryLaunchBlock(activity, storyCovers) }
    }
}
