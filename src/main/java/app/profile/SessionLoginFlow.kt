/*
 * Runs startup for a saved session. It resolves the server, reads the stored session, loads cached
 * home data into the repository and UI state, then signs in and sends the user to login,
 * onboarding, a blocked-account screen or the main startup sequence. Each stage first writes its
 * status text and progress value to shared Compose state, so the stages run in a fixed order. If
 * sign-in throws before startup begins, startup still runs and is told whether cached home data
 * exists; a failure after startup begins is rethrown.
 */
package app.profile

import app.cache.HomeCache
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import app.core.AppContainer
import app.startup.fetchAccount
import app.startup.handleAccountBlocked
import app.startup.runStartupSequence
import app.startup.updateProgress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import site.selmetec.music.MainActivity
import site.selmetec.music.data.model.AccountRestriction
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.GenreChip

class SessionLoginFlow(
    private val container: AppContainer,
    private val cacheStore: HomeCache,
    private val libraryCache: MusicRepository,
    private val progressBar: MutableFloatState,
    private val statusText: MutableState<String>,
    private val screenState: MutableState<AuthScreen>,
    private val userIdState: MutableState<String?>,
    private val userNameState: MutableState<String>,
    private val displayNameState: MutableState<String>,
    private val configState: MutableState<app.home.HomeUiState>,
    private val restrictionState: MutableState<AccountRestriction?>,
    private val minimumArtistsState: MutableState<Int?>,
    private val avatarUrlState: MutableState<String?>,
    private val suggestedSource: MutableState<List<GenreChip>>,
    private val suggestedArtistsState: MutableState<List<ArtistDto>>,
    private val artistsState: MutableState<List<ArtistDto>>,
    private val selectedArtistsState: MutableState<List<ArtistDto>>,
    private val loadedState: MutableState<Boolean>,
    private val activity: MainActivity
) {
    /**
     * Suspends, so it must run in a coroutine. It returns early for every route except the main
     * startup sequence.
     */
    suspend operator fun invoke() {
        statusText.value = "Conectando…"
        updateProgress(progressBar, 0.08f)
        // Errors while resolving the server URL are ignored, so the flow still reaches the session
        // check.
        runCatching { container.serverUrlResolver.resolveServerUrl(forceRefresh = false) }
        // Takes only the first value the session flow emits, not later changes.
        val session = container.sessionRepository.sessionFlow.first()
        if (session == null) {
            screenState.value = AuthScreen.Login
            activity.firstLaunch = false
            return
        }
        // A blank avatar id is stored as null rather than as an empty string.
        userIdState.value = session.avatarId.takeUnless { it.isBlank() }
        userNameState.value = session.username
        displayNameState.value = session.displayName

        statusText.value = "Lendo cache…"
        updateProgress(progressBar, 0.2f)
        // The cache is read on the Default dispatcher, and any failure gives null, which counts as
        // no cache.
        val cached = runCatching { withContext(Dispatchers.Default) { cacheStore.readHome(session.username) } }.getOrNull()
        // True if any of the six lists is non-empty; greeting and config alone do not count. If
        // only config is cached, hasCache is false, nothing is loaded and the fallback startup
        // gets hasHomeCache = false.
        val hasCache = cached?.let { it.recent.isNotEmpty() || it.albums.isNotEmpty() || it.flow.isNotEmpty() || it.artists.isNotEmpty() || it.genres.isNotEmpty() || it.decades.isNotEmpty() } == true
        if (hasCache && cached != null) {
            // Only non-empty lists replace repository caches, so an empty cached list never
            // overwrites an existing entry. The artists list goes only into UI state.
            cached.config?.let { libraryCache.configCache = MusicRepository.wrapTimed(it) }
            if (cached.recent.isNotEmpty()) libraryCache.recentCache = MusicRepository.wrapTimed(cached.recent)
            if (cached.flow.isNotEmpty()) libraryCache.flowCache = MusicRepository.wrapTimed(cached.flow)
            if (cached.albums.isNotEmpty()) libraryCache.newestAlbumsCache = MusicRepository.wrapTimed(cached.albums)
            if (cached.genres.isNotEmpty()) libraryCache.genresCache = MusicRepository.wrapTimed(cached.genres)
            if (cached.decades.isNotEmpty()) libraryCache.decadesCache = MusicRepository.wrapTimed(cached.decades)
            configState.value = app.home.HomeUiState(
                cached.greeting,
                cached.config,
                cached.recent,
                cached.flow,
                cached.albums,
                cached.artists,
                cached.genres,
                cached.decades
            )
        }

        statusText.value = "Entrando na conta…"
        updateProgress(progressBar, 0.4f)
        // Tells failures thrown by runStartupSequence apart from sign-in failures in the catch
        // block below.
        var startupStarted = false
        try {
            val account = fetchAccount(libraryCache, session.username, session.password)
            updateProgress(progressBar, 0.65f)
            // Only auth == 1 is treated as a successful sign-in.
            if (account.userInfo.auth == 1) {
                val profile = account.profile
                minimumArtistsState.value = profile.minimumArtists
                // Onboarding counts as done unless the profile needs it and the session has not
                // recorded it.
                val onboardingComplete = if (profile.needsOnboarding()) session.onboardingComplete else true
                displayNameState.value = profile.resolvedName().ifBlank { session.displayName }
                // Profile values that are blank fall back to the session's stored values.
                val profileAvatarId = profile.resolvedAvatarId().ifBlank { session.avatarId }
                val profileAvatarUrl = profile.resolvedAvatarUrl().ifBlank { session.avatarUrl }
                if (profileAvatarId.isNotBlank()) userIdState.value = profileAvatarId
                avatarUrlState.value = profileAvatarUrl
                // The avatar is saved when either the id or the URL is present. A blank id is
                // saved as "custom", and save failures are ignored.
                if (profileAvatarId.isNotBlank() || profileAvatarUrl.isNotBlank()) {
                    runCatching {
                        container.sessionRepository.updateAvatar(
                            profileAvatarId.ifBlank { "custom" },
                            profileAvatarUrl
                        )
                    }
                }
                if (onboardingComplete) {
                    // The flag is saved only when the session says onboarding is unfinished but
                    // the server profile no longer needs it.
                    if (!session.onboardingComplete && !profile.needsOnboarding()) {
                        runCatching { container.sessionRepository.markOnboardingComplete() }
                    }
                } else {
                    statusText.value = "Preparando onboarding…"
                    // If loading genre chips fails, onboarding starts with an empty genre list.
                    val source = runCatching { withContext(Dispatchers.Default) { libraryCache.genreChips(false) } }.getOrDefault(emptyList())
                    suggestedSource.value = source
                    // When the profile has no suggested artists, its own artists are offered
                    // instead.
                    suggestedArtistsState.value = profile.suggestedArtists.ifEmpty { profile.artists }
                    artistsState.value = suggestedArtistsState.value
                    // Artists are preselected only when nothing is selected yet, which keeps
                    // choices already made. Matching uses each artist's resolvedId against
                    // profile.artistIds.
                    if (profile.artistIds.isNotEmpty() && selectedArtistsState.value.isEmpty()) {
                        selectedArtistsState.value = suggestedArtistsState.value.filter { profile.artistIds.contains(it.resolvedId()) }
                    }
                    activity.firstLaunch = false
                    screenState.value = AuthScreen.Onboarding
                    return
                }
            } else {
                if (account.userInfo.isAccessRestricted) {
                    // The shown name falls back from the account name to the session display name,
                    // then to the username.
                    val name = account.userInfo.resolvedName().ifBlank { session.displayName.ifBlank { session.username } }
                    handleAccountBlocked(activity, restrictionState, displayNameState, screenState, name, account.userInfo.restrictionKind())
                    return
                }
                // Any other failed sign-in deletes the stored session and shows login.
                container.sessionRepository.clear()
                screenState.value = AuthScreen.Login
                activity.firstLaunch = false
                return
            }

            // Set before the call, so an exception from inside the startup sequence is rethrown
            // and the sequence does not run a second time.
            startupStarted = true
            // After a successful sign-in, hasHomeCache is always false, whatever was found in the
            // cache.
            runStartupSequence(
                activity = activity,
                screenState = screenState,
                configState = configState,
                statusText = statusText,
                progressBar = progressBar,
                loadedState = loadedState,
                libraryCache = libraryCache,
                accountNameState = displayNameState,
                cacheStore = cacheStore,
                sessionUsername = userNameState,
                hasHomeCache = false
            )
        } catch (e: Exception) {
            if (startupStarted) throw e
            // Sign-in failed: continue startup with the cached home data, if any
            runStartupSequence(
                activity = activity,
                screenState = screenState,
                configState = configState,
                statusText = statusText,
                progressBar = progressBar,
                loadedState = loadedState,
                libraryCache = libraryCache,
                accountNameState = displayNameState,
                cacheStore = cacheStore,
                sessionUsername = userNameState,
                hasHomeCache = hasCache
            )
        }
    }
}
