/*
 * Builds the app's start-up screen and an account settings list as one callable composable, and
 * the variant picks which body runs. Variant 1 measures the window, turns its width into a class
 * from 0 to 2 and composes Root. Root remembers all start-up state and starts the session,
 * blocked-account, home-data, update and artist-search effects, each keyed on that state. It then
 * passes everything to MainScreenContent inside the theme. Variant 3 draws five settings rows from
 * the current PlaybackPrefs, and the companion holds helpers for loading and merging home content,
 * opening the main screen, marking an account blocked and a timed account fetch.
 */
package app.startup

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import android.content.Context
import androidx.compose.material3.HorizontalDivider
import androidx.compose.ui.graphics.Color
import app.cache.AudioEffectMode
import app.cache.AudioQuality
import app.cache.PlaybackPrefs
import app.cache.SettingsStore
import app.profile.StateResetAction as SettingsPageAction
import app.ui.ComposeUtils
import app.ui.content.NotificationToggleAction
import kotlinx.coroutines.CoroutineScope
import app.cache.HomeCache
import app.cache.MusicRepository
import app.compose.host
import app.core.AppContainer
import app.home.HomeUiState
import app.onboarding.OnboardingStep
import app.profile.ArtistSearchLoader
import app.profile.AuthScreen
import app.profile.HomeNetworkResult
import app.profile.MainScreenContent
import app.profile.HomeDataLoader
import app.profile.SearchLoader
import app.profile.SessionLoginFlow
import app.profile.HomeFetchTask
import app.profile.fetchAccount
import app.profile.homeStartupCoroutine
import app.ui.theme.Theme
import app.profile.UpdateCheckTask
import app.ui.util.MusicHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import site.selmetec.music.MainActivity
import site.selmetec.music.data.model.AccountResponse
import site.selmetec.music.data.model.AccountRestriction
import site.selmetec.music.data.model.AppUpdateManifest
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.GenreChip
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException

/**
 * The app's root content, run by MainActivity as a composable lambda (variant 1): it works out the
 * window's width class, keeps the start-up state, runs the start-up effects and shows
 * [MainScreenContent] in the app's theme. Variant 3 is the account's settings list (profile,
 * notifications, audio quality, equalizer, about), which the account route runs over its settings
 * page ([first]), the playback settings ([second]), a scope ([third]), the [SettingsStore] ([fourth])
 * and a context ([fifth]). The other variants wait in src/pending.
 */
class ScreenContent(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val variant: Int,
) : (Any?, Any?) -> Any? {

    /**
     * Returns Unit for every variant. composerArg must be a Composer and, for variant 3,
     * changedArg must be a Number, or the casts throw ClassCastException.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        // Composer.Empty is the marker rememberedValue returns for a slot that was never written,
        // and the variant 3 branches compare against it.
        val empty = Composer.Empty
        when (variant) {
            1 -> {
                val composer = composerArg as Composer
                val activity = first as MainActivity

                // Current window bounds, depending on the platform version.
                val sdk = Build.VERSION.SDK_INT
                val bounds: Rect
                if (sdk >= 30) {
                    bounds = activity.windowManager.currentWindowMetrics.bounds
                } else if (sdk >= 29) {
                    val configuration = activity.resources.configuration
                    bounds = try {
                        // API 29 has no public call for the bounds, so the hidden
                        // windowConfiguration field of Configuration is read by reflection. Its
                        // getBounds result is copied into a new Rect, so later edits never touch
                        // the framework's own object.
                        val declaredField = Configuration::class.java.getDeclaredField("windowConfiguration")
                        declaredField.isAccessible = true
                        val windowConfiguration = declaredField.get(configuration)
                        val result = windowConfiguration.javaClass.getDeclaredMethod("getBounds")
                            .invoke(windowConfiguration)
                            ?: throw NullPointerException("null cannot be cast to non-null type android.graphics.Rect")
                        Rect(result as Rect)
                    } catch (e: Exception) {
                        // Only the four reflection failures log a warning and fall back to the
                        // visible frame; any other exception is rethrown unchanged.
                        if (e !is NoSuchFieldException && e !is NoSuchMethodException &&
                            e !is IllegalAccessException && e !is InvocationTargetException
                        ) {
                            throw e
                        }
                        Log.w("ac", e)
                        visibleFrame(activity)
                    }
                } else if (sdk >= 28) {
                    // API 28 uses the decor view's visible display frame as the bounds.
                    bounds = visibleFrame(activity)
                } else {
                    bounds = Rect()
                    // Before API 28, getRectSize gives the app area without the navigation bar.
                    // Outside multi-window mode, the bar's height is added back on whichever side
                    // makes the bounds match the real display size.
                    val defaultDisplay = activity.windowManager.defaultDisplay
                    defaultDisplay.getRectSize(bounds)
                    if (!activity.isInMultiWindowMode) {
                        val point = Point()
                        defaultDisplay.getRealSize(point)
                        val resources = activity.resources
                        // A missing dimen resource yields identifier 0, so the height counts as 0
                        // and the bounds only grow if they already match the real size.
                        val identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android")
                        val navigationBarHeight = if (identifier > 0) {
                            resources.getDimensionPixelSize(identifier)
                        } else {
                            0
                        }
                        // Example: a real size of 1080x1920, an app rect of 1080x1776 and a 144 px
                        // bar give 1776 + 144 = 1920, so the bar is taken to sit at the bottom and
                        // bottom becomes 1920. If that sum does not match, a bar on the right is
                        // tried the same way against point.x.
                        val extendedBottom = bounds.bottom + navigationBarHeight
                        if (extendedBottom == point.y) {
                            bounds.bottom = extendedBottom
                        } else {
                            val extendedRight = bounds.right + navigationBarHeight
                            if (extendedRight == point.x) {
                                bounds.right = extendedRight
                            }
                        }
                    }
                }
                val rect = Rect(bounds.left, bounds.top, bounds.right, bounds.bottom)
                val left = rect.left.toFloat()
                val top = rect.top.toFloat()
                // Width class from the window width in dp: compact under 600, medium under 840,
                // expanded from there.
                val widthDp = (rect.right - left) / activity.resources.displayMetrics.density
                val widthClass = when {
                    widthDp < 600f -> 0
                    widthDp < 840f -> 1
                    else -> 2
                }
                // The bounds are measured each time invoke runs, before Root is composed with the
                // resulting class.
                composer.host(866044206) { Root(activity, widthClass) }
            }
            3 -> {
                val composer = composerArg as Composer
                // When the change bits masked with 0xb equal 2 and the composer can skip, the
                // whole list keeps its previous content and nothing below runs.
                if (((changedArg as Number).toInt() and 0xb) == 2) {
                    val skipping = composer
                    if (skipping.skipping) {
                        skipping.skipToGroupEnd()
                        return Unit
                    }
                }
                val impl = composer
                // Each click action sits in its own replace group and is created only while its
                // slot still holds Empty, so recompositions reuse the same action object instead
                // of building a new one.
                impl.startReplaceGroup(-388256923)
                var profileClickSlot = impl.rememberedValue()
                val settingsPage = first as MutableState<Any?>
                if (profileClickSlot === empty) {
                    // SettingsPageAction pairs the settings page state with a page index: 6 here,
                    // then 7, 8 and 9 for the quality, equalizer and about rows.
                    profileClickSlot = SettingsPageAction(settingsPage, 6)
                    impl.updateRememberedValue(profileClickSlot)
                }
                val openProfile = profileClickSlot as () -> Any?
                impl.endReplaceGroup()
                ComposeUtils.settingsRow("Perfil", "Nome e avatar", 0L, openProfile, impl, 3126, 4)
                val dividerColor = Color.White
                // The dividers between rows are white at 8% alpha.
                impl.host(384) { HorizontalDivider(color = dividerColor.copy(alpha = 0.08f)) }

                val prefsState = second as State<*>
                // A null prefs value counts as notifications on, so the label reads Ativas unless
                // notifyPlayback is false.
                val prefs = prefsState.value as PlaybackPrefs?
                val notificationsLabel = if (prefs != null && !prefs.notifyPlayback) {
                    "Silenciadas no app"
                } else {
                    "Ativas"
                }
                val context = fifth as Context
                // Unlike the other rows, this action is not remembered. A new
                // NotificationToggleAction holding the scope, store, prefs state and context is
                // built on every composition.
                ComposeUtils.settingsRow(
                    "Notificações", notificationsLabel, 0L,
                    NotificationToggleAction(
                        third as CoroutineScope, fourth as SettingsStore, prefsState as MutableState<PlaybackPrefs?>, context,
                    ),
                    impl, 6, 4,
                )
                impl.host(384) { HorizontalDivider(color = dividerColor.copy(alpha = 0.08f)) }

                // Null prefs fall back to AudioQuality.Auto for the label shown.
                val quality = (prefsState.value as PlaybackPrefs?)?.quality ?: AudioQuality.Auto
                val qualityLabel = quality.label
                impl.startReplaceGroup(-388214363)
                var qualityClickSlot = impl.rememberedValue()
                if (qualityClickSlot === empty) {
                    qualityClickSlot = SettingsPageAction(settingsPage, 7)
                    impl.updateRememberedValue(qualityClickSlot)
                }
                val openQuality = qualityClickSlot as () -> Any?
                impl.endReplaceGroup()
                ComposeUtils.settingsRow("Qualidade de áudio", qualityLabel, 0L, openQuality, impl, 3078, 4)
                impl.host(384) { HorizontalDivider(color = dividerColor.copy(alpha = 0.08f)) }

                val effectMode = (prefsState.value as PlaybackPrefs?)?.eq ?: AudioEffectMode.Off
                val effectLabel = effectMode.label
                // Null prefs fall back to AudioEffectMode.Off. Example: eq Off with loudness true
                // shows Off's label followed by " · Mais presença", while null prefs leave the
                // suffix out.
                val current = prefsState.value as PlaybackPrefs?
                val equalizerLabel = effectLabel + if (current != null && current.loudness) {
                    " · Mais presença"
                } else {
                    ""
                }
                impl.startReplaceGroup(-388201213)
                var equalizerClickSlot = impl.rememberedValue()
                if (equalizerClickSlot === empty) {
                    equalizerClickSlot = SettingsPageAction(settingsPage, 8)
                    impl.updateRememberedValue(equalizerClickSlot)
                }
                val openEqualizer = equalizerClickSlot as () -> Any?
                impl.endReplaceGroup()
                ComposeUtils.settingsRow("Equalizador", equalizerLabel, 0L, openEqualizer, impl, 3078, 4)
                impl.host(384) { HorizontalDivider(color = dividerColor.copy(alpha = 0.08f)) }

                impl.startReplaceGroup(-388190845)
                var aboutClickSlot = impl.rememberedValue()
                if (aboutClickSlot === empty) {
                    aboutClickSlot = SettingsPageAction(settingsPage, 9)
                    impl.updateRememberedValue(aboutClickSlot)
                }
                val openAbout = aboutClickSlot as () -> Any?
                impl.endReplaceGroup()
                ComposeUtils.settingsRow("Sobre o Lumen", "Versão 1.5.0", 0L, openAbout, impl, 3078, 4)
                return Unit
            }
        }
        // Any variant other than 1 and 3 composes nothing and returns Unit.
        return Unit
    }

    /** The visible window frame, for platforms whose bounds can't be read directly. */
    private fun visibleFrame(activity: Activity): Rect =
        Rect().also { activity.window.decorView.getWindowVisibleDisplayFrame(it) }

    /**
     * Casts second, third and fourth to the container, repository and home cache, so variant 1
     * needs those fields to hold these types or composition throws ClassCastException.
     */
    @Composable
    private fun Root(activity: MainActivity, widthClass: Int) {
        val container = second as AppContainer
        val repository = third as MusicRepository
        val homeCache = fourth as HomeCache
        // The coroutine scope is created on the first composition only and reused on every
        // recomposition. Callbacks that capture contextScope all share it.
        val contextScope = rememberCoroutineScope()
        // launchState is read from the activity on each composition and passed straight through to
        // MainScreenContent.
        val launchState = activity.launchState

        // Each state is created only on the first composition, so these initial values apply
        // once. Later recompositions read the stored values and do not reset them.
        val screen = remember { mutableStateOf(AuthScreen.Loading) }
        val status = remember { mutableStateOf("Abrindo Lumen…") }
        val progress = remember { mutableFloatStateOf(0.12f) }
        val accountInfo = remember { mutableStateOf<AccountResponse?>(null) }
        val loginInProgress = remember { mutableStateOf(false) }
        val loginName = remember { mutableStateOf("") }
        val loginResult = remember { mutableStateOf<String?>(null) }
        val loginAttempt = remember { mutableStateOf(0) }
        val codeSent = remember { mutableStateOf(false) }
        val codeInput = remember { mutableStateOf("") }
        val onboardingStep = remember { mutableStateOf(OnboardingStep.Name) }
        val blockMessage = remember { mutableStateOf("") }
        val profile = remember { mutableStateOf<String?>(null) }
        val sessionToken = remember { mutableStateOf<String?>("") }
        val accountName = remember { mutableStateOf("") }
        val artistQuery = remember { mutableStateOf("") }
        val artists = remember { mutableStateOf(emptyList<ArtistDto>()) }
        val genres = remember { mutableStateOf(emptyList<ArtistDto>()) }
        val favoriteArtists = remember { mutableStateOf(emptyList<GenreChip>()) }
        val artistImages = remember { mutableStateOf(emptyMap<String, String>()) }
        val showUpdate = remember { mutableStateOf(false) }
        val updateInfo = remember { mutableStateOf<AppUpdateManifest?>(null) }
        val searchResults = remember { mutableStateOf(emptyList<ArtistDto>()) }
        val searching = remember { mutableStateOf(false) }
        val minArtists = remember { mutableStateOf<Int?>(5) }
        val homeState = remember { mutableStateOf(HomeUiState()) }
        // reloadCounter and retryCounter act as effect keys here: a change to either restarts its
        // LaunchedEffect below.
        val reloadCounter = remember { mutableStateOf(0) }
        val offline = remember { mutableStateOf(false) }
        val refreshing = remember { mutableStateOf(false) }
        val restriction = remember { mutableStateOf<AccountRestriction?>(AccountRestriction.Blocked) }
        val retryCounter = remember { mutableStateOf(0) }
        val appUpdate = remember { mutableStateOf<AppUpdateManifest?>(null) }
        val downloadingUpdate = remember { mutableStateOf(false) }
        val downloadedFile = remember { mutableStateOf<File?>(null) }

        // With Unit as the only key, the saved session is restored once while this content stays
        // composed, not on each recomposition.
        LaunchedEffect(Unit) {
            // SessionLoginFlow receives the state holders themselves rather than their values.
            // Whatever it writes, such as screen, progress, status or home state, recomposes this
            // content.
            SessionLoginFlow(
                container, homeCache, repository, progress, status, screen, profile, accountName,
                blockMessage, homeState, restriction, minArtists, sessionToken, favoriteArtists, searchResults,
                artists, genres, offline, activity,
            )()
        }
        // The blocked-account check restarts whenever the screen changes or retryCounter changes.
        // Raising retryCounter reruns it even when the screen stays the same.
        LaunchedEffect(screen.value, retryCounter.value) {
            homeStartupCoroutine(
                container, screen, retryCounter, repository, minArtists, blockMessage, activity, homeState, status,
                progress, offline, homeCache, accountName, restriction,
            )
        }
        // Home data reloads whenever the screen or reloadCounter changes. The loader gets this
        // effect's own scope (this), so work launched in it is cancelled when the keys change or
        // the content leaves composition.
        LaunchedEffect(screen.value, reloadCounter.value) {
            HomeDataLoader(
                screen, reloadCounter, offline, homeState, repository, blockMessage, homeCache, accountName,
                activity, refreshing, this,
            ).run()
        }
        // The update check: 2.5 s after the main screen shows, at most every 12 hours; an update
        // found goes to appUpdate, which the main shell shows as the update dialog.
        LaunchedEffect(screen.value) { UpdateCheckTask(container, screen, appUpdate).run() }
        // The artist suggestions load again whenever the screen or the onboarding step changes.
        LaunchedEffect(screen.value, onboardingStep.value) {
            ArtistSearchLoader(repository, screen, onboardingStep, searchResults, searching, artistQuery, artists).run()
        }

        // The onboarding's artist search: a query of two or more characters searches after a short
        // pause (SearchLoader); a shorter one shows the suggestions again. A new key cancels the
        // running search.
        LaunchedEffect(artistQuery.value, onboardingStep.value, screen.value) {
            // Outside the Artists step of onboarding, the query is ignored whatever it holds.
            if (screen.value != AuthScreen.Onboarding || onboardingStep.value != OnboardingStep.Artists) return@LaunchedEffect
            val query = artistQuery.value.trim()
            // Trimming comes first, so " a " counts as one character and restores the suggestions
            // from searchResults instead of searching.
            if (query.length < 2) {
                artists.value = searchResults.value
                searching.value = false
                return@LaunchedEffect
            }
            // searching is raised before the loader starts, so the busy state also covers
            // SearchLoader's pause.
            searching.value = true
            SearchLoader(repository, artists, searching, query).run()
        }

        // MainScreenContent is cast to a composable lambda and called inside the theme. It
        // receives every state holder above, plus the scope and the width class.
        Theme.appTheme {
            (
                MainScreenContent(
                    fifth as MusicRepository, container, widthClass, repository, screen, status, progress,
                    loginInProgress, accountInfo, loginName, loginResult, loginAttempt, contextScope,
                    accountName, activity, restriction, blockMessage, minArtists, favoriteArtists,
                    searchResults, artists, homeState, offline, homeCache, retryCounter, profile,
                    onboardingStep, sessionToken, artistQuery, searching, genres, artistImages, showUpdate,
                    updateInfo, launchState, codeSent, codeInput, reloadCounter, appUpdate,
                    downloadingUpdate, downloadedFile,
                ) as @Composable () -> Unit
            )()
        }
    }

    companion object {

        /**
         * Fetches home content and merges it with currentHome. Each fetched list or field wins
         * when it is non-empty, the current one is kept otherwise, and the result always has
         * loading set to false.
         */
        @JvmStatic
        suspend fun loadHomeState(
            repository: MusicRepository,
            fallbackName: MutableState<String>,
            currentHome: HomeUiState,
            activationRequired: Boolean,
        ): HomeUiState {
            // hadContent decides two things. It sets HomeFetchTask's flag (which
            // activationRequired can also set), and it picks the fallback used when the merged
            // result is not valid.
            val hadContent = MusicHelpers.isValid(currentHome)
            val result: HomeNetworkResult =
                coroutineScope(HomeFetchTask(repository, activationRequired || hadContent))
            val config = result.config
            // Genres from the config's home section win when non-empty. Otherwise the fetched
            // genre list is used, and if that is empty too, the current genres remain.
            val genres = config?.home?.genres?.takeIf { it.isNotEmpty() } ?: result.genres

            val profile = result.profile
            // With a profile, a blank resolved name falls back to currentHome.userName.
            // fallbackName is read only when the chain gives null, for example with no profile,
            // and only if currentHome.userName is blank.
            val name = profile?.resolvedName()?.ifBlank { currentHome.userName }
                ?: currentHome.userName.ifBlank { fallbackName.value as String }

            // Artists prefer the profile's suggested list, then its artists list. The current
            // artists are kept when both are empty or there is no profile.
            val home = HomeUiState(
                loading = false,
                userName = name,
                config = config ?: currentHome.config,
                recent = result.recent.ifEmpty { currentHome.recent },
                flow = result.flow.ifEmpty { currentHome.flow },
                albums = result.albums.ifEmpty { currentHome.albums },
                artists = profile?.suggestedArtists?.ifEmpty { profile.artists }?.takeIf { it.isNotEmpty() }
                    ?: currentHome.artists,
                genres = genres.ifEmpty { currentHome.genres },
                decades = result.decades.ifEmpty { currentHome.decades },
                error = null,
            )

            // If the merged state is not valid, a user who already had valid content keeps it,
            // with loading and error cleared. Only a load without earlier content gets the
            // pull-to-refresh error message.
            return if (MusicHelpers.isValid(home)) {
                home
            } else if (hadContent) {
                currentHome.copy(loading = false, error = null)
            } else {
                home.copy(error = "Falha ao carregar o conteúdo. Puxe para atualizar.")
            }
        }

        @JvmStatic
        fun setChecked(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }

        @JvmStatic
        fun setShown(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }

        /**
         * Switches to the blocked-account screen. A blank message keeps the message already set,
         * firstLaunch is cleared, and the screen is written after the restriction and message.
         */
        @JvmStatic
        fun onAccountBlocked(
            activity: MainActivity,
            restrictionState: MutableState<AccountRestriction?>,
            messageState: MutableState<String>,
            screenState: MutableState<AuthScreen>,
            message: String,
            restriction: AccountRestriction,
        ) {
            restrictionState.value = restriction
            if (message.isNotBlank()) {
                messageState.value = message
            }
            activity.firstLaunch = false
            screenState.value = AuthScreen.AccountBlocked
        }

        @JvmStatic
        @Throws(IOException::class)
        suspend fun fetchAccount(repository: MusicRepository, accountId: String, token: String): AccountResponse {
            // withTimeoutOrNull cancels the request and gives null after 10 000 ms. That null
            // becomes an IOException, so callers handle a timeout like a network error.
            return withTimeoutOrNull(10_000L) { repository.fetchAccount(accountId, token) }
                ?: throw IOException("Servidor demorou para responder")
        }

        /**
         * Throws ClassCastException if the state holds anything but a Number; a Long or Double
         * value is truncated by toInt.
         */
        @JvmStatic
        fun readInt(state: State<*>): Int = (state.value as Number).toInt()

        @JvmStatic
        fun setFreshContent(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }

        /**
         * Uses floatValue, the primitive accessor of MutableFloatState, so progress is written
         * without boxing.
         */
        @JvmStatic
        fun setProgress(state: MutableFloatState, value: Float) {
            state.floatValue = value
        }

        /**
         * Moves from loading to the main screen. It shows Loading and loads home content only if
         * the current home is not valid. The finally block always clears firstLaunch and sets the
         * Main screen, even if loading throws or the coroutine is cancelled.
         */
        @JvmStatic
        suspend fun openMainScreen(
            activity: MainActivity,
            screen: MutableState<AuthScreen>,
            home: MutableState<HomeUiState>,
            status: MutableState<String>,
            progress: MutableFloatState,
            freshContent: MutableState<Boolean>,
            repository: MusicRepository,
            fallbackName: MutableState<String>,
            homeCache: HomeCache,
            userId: MutableState<String>,
            offline: Boolean,
        ) {
            screen.value = AuthScreen.Loading
            activity.firstLaunch = true
            try {
                if (!MusicHelpers.isValid(home.value as HomeUiState)) {
                    status.value = "Carregando o essencial…"
                    setProgress(progress, 0.65f)
                    // Loading is capped at 4 s, and activationRequired is passed as false. On
                    // timeout, the current home is kept with loading set to false.
                    val loaded = withTimeoutOrNull(4000L) { loadHomeState(repository, fallbackName, home.value, false) }
                        ?: (home.value as HomeUiState).copy(loading = false)
                    home.value = loaded
                    // Only valid content is cached, written on the IO dispatcher under the userId
                    // value. runCatching means a failed write leaves the rest of the flow
                    // unchanged.
                    if (MusicHelpers.isValid(loaded)) {
                        // Cache write failures are ignored.
                        runCatching {
                            val value = userId.value as String
                            withContext(Dispatchers.IO) { homeCache.writeHome(loaded, value) }
                        }
                    }
                    setProgress(progress, 1.0f)
                    // freshContent is true only when this call loaded valid content; a home that
                    // was already valid (the else branch) sets it to false.
                    setFreshContent(freshContent, MusicHelpers.isValid(loaded))
                } else {
                    // The offline flag only changes the status text.
                    status.value = if (offline) "Abrindo offline…" else "Pronto!"
                    setProgress(progress, 1.0f)
                    setFreshContent(freshContent, false)
                }
            } finally {
                activity.firstLaunch = false
                screen.value = AuthScreen.Main
            }
        }
    }
}

