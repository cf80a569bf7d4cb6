package app.startup

import al.A0_2
import al.bp_2
import al.l1_2
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.util.Log
import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import ao.as_2
import ao.au_2
import ao.bb_2
import ao.bf_2
import ao.cf_2
import ao.cz_2
import app.cache.AudioEffectMode
import app.cache.AudioQuality
import app.cache.HomeCache
import app.cache.MusicCache
import app.cache.MusicRepository
import app.cache.PlaybackPrefs
import app.cache.SettingsStore
import app.cache.WriteHomeCache
import app.core.AppContainer
import app.home.HomeUiState
import app.onboarding.OnboardingStep
import app.profile.AccountFetchTask
import app.profile.ArtistSearchLoader
import app.profile.HomeFetchTask
import app.profile.HomeNetworkResult
import app.profile.HomeRefreshTask
import app.profile.HomeStartupCoroutine
import app.profile.MainScreenContent
import app.profile.ReloadEffect
import app.profile.RetryAction
import app.profile.Screen
import app.profile.SessionLoginFlow
import app.profile.SettingsPageAction
import app.profile.StartupDataLoader
import app.profile.StateSaveTask
import app.profile.UpdateCheckTask
import app.ui.ComposeUtils
import app.ui.content.NotificationSettingsAction
import app.ui.content.ScreenBody
import app.ui.theme.Theme
import app.ui.util.MusicHelpers
import bw.bl_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import site.selmetec.music.MainActivity
import site.selmetec.music.R
import site.selmetec.music.data.model.AccountResponse
import site.selmetec.music.data.model.AccountRestriction
import java.io.IOException
import java.lang.reflect.InvocationTargetException

/**
 * Function of two arguments whose behaviour is picked by `variant`: 0, 1, 2 and 3 each have their
 * own branch, and any other value takes the last one. The five fields are untyped and each branch
 * casts them to its own types, so a wrong field order shows up as a ClassCastException when that
 * branch runs.
 */
class ScreenContent(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val variant: Int,
) : (Any?, Any?) -> Any? {

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val empty = ao.l.a
        when (variant) {
            0 -> {
                val composer = composerArg as ao.m_2
                // When the flags masked with 0xb equal 2 and ag() reports true, au() is called and
                // the body is skipped. Every branch starts with this check, but the last branch
                // masks with 3 instead.
                if (((changedArg as Number).toInt() and 0xb) == 2) {
                    val impl = composer as ao.q_2
                    if (impl.ag()) {
                        impl.au()
                        return Unit
                    }
                }
                val navigator = fourth as EntryNavigator
                val visibleEntries = third as ay.q_2
                val entry = first as H.m_2
                ao.r_2.c(entry, H0.o_2(visibleEntries, entry, navigator, 1), composer)
                val content = aw.f_2.b(composer, -497631156, EntryContent(fifth as EntryDestination, entry, 0))
                MusicHelpers.provideOwners(entry, second as ax.f_2, content, composer, 456)
                return Unit
            }
            1 -> {
                val composer = composerArg as ao.m_2
                if (((changedArg as Number).toInt() and 0xb) == 2) {
                    val skipping = composer as ao.q_2
                    if (skipping.ag()) {
                        skipping.au()
                        return Unit
                    }
                }
                val impl = composer as ao.q_2
                impl.az(866044206)
                impl.m(AndroidCompositionLocals_androidKt.a)
                val density = impl.m(bl_2.e) as cq.b_2
                val activity = first as MainActivity

                // Current window bounds, depending on the platform version.
                val sdk = Build.VERSION.SDK_INT
                val bounds: Rect
                // Each platform range gets the window bounds its own way, and every path ends in a
                // Rect in pixels.
                if (sdk >= 30) {
                    bounds = activity.windowManager.currentWindowMetrics.bounds
                } else if (sdk >= 29) {
                    val configuration = activity.resources.configuration
                    bounds = try {
                        // windowConfiguration is not public API here, so it is read by reflection
                        // and may be absent or refused on some builds.
                        val declaredField = Configuration::class.java.getDeclaredField("windowConfiguration")
                        declaredField.isAccessible = true
                        val windowConfiguration = declaredField.get(configuration)
                        val result = windowConfiguration.javaClass.getDeclaredMethod("getBounds")
                            .invoke(windowConfiguration)
                            ?: throw NullPointerException("null cannot be cast to non-null type android.graphics.Rect")
                        // Rect(Rect) builds a new object, so the bounds kept here are separate
                        // from the Rect that getBounds returned.
                        Rect(result as Rect)
                    } catch (e: Exception) {
                        // Only these four reflection failures fall back. Anything else, such as a
                        // ClassCastException from a non-Rect result or the NPE above, is rethrown.
                        if (e !is NoSuchFieldException && e !is NoSuchMethodException &&
                            e !is IllegalAccessException && e !is InvocationTargetException
                        ) {
                            throw e
                        }
                        Log.w("ac", e)
                        // After logging, this uses the same helper as the next range.
                        b0.ac_2.x(activity)
                    }
                } else if (sdk >= 28) {
                    bounds = b0.ac_2.x(activity)
                } else {
                    bounds = Rect()
                    // getRectSize leaves out the navigation bar, so below the reflection range the
                    // bar height is added back when that gives exactly the real display size.
                    val defaultDisplay = activity.windowManager.defaultDisplay
                    defaultDisplay.getRectSize(bounds)
                    // Only full-screen windows are extended; in multi-window mode the rect size is
                    // used as is.
                    if (!activity.isInMultiWindowMode) {
                        val point = Point()
                        defaultDisplay.getRealSize(point)
                        val resources = activity.resources
                        val identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android")
                        // getIdentifier returns 0 when the resource does not exist. The height is
                        // then 0 and neither edge can change.
                        val navigationBarHeight = if (identifier > 0) {
                            resources.getDimensionPixelSize(identifier)
                        } else {
                            0
                        }
                        val extendedBottom = bounds.bottom + navigationBarHeight
                        // The bottom edge is tried first. Example: a rect bottom of 1794 plus a
                        // bar height of 126 matches a real height of 1920, so bottom becomes 1920.
                        // The right edge is only tried when the bottom does not match.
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
                // The size is measured from the rect's own left and top. Example: (0, 0, 1080,
                // 2400) gives 1080 by 2400 before density.m converts it.
                val windowSize = density.m(be.ab_2.f(rect.right - left, rect.bottom - top))

                // Width size class: the widest supported class whose breakpoint fits.
                val widthClasses = an.b_2.i
                val heightClasses = an.a_2.i
                val width = cq.g_2.b(windowSize)
                // A negative width or an empty set of supported classes throws before any class is
                // picked.
                if (width.compareTo(0f) < 0) {
                    throw IllegalArgumentException("Width must not be negative")
                }
                if (widthClasses.isEmpty()) {
                    throw IllegalArgumentException("Must support at least one size class")
                }
                val widthValues = an.b_2.j
                var widthClass = 0
                // widthClass always holds the last supported value visited. The loop stops at the
                // first supported entry of an.b_2.j whose breakpoint the width reaches. If none
                // fits, the last supported entry stays in widthClass.
                for (index in 0 until widthValues.size) {
                    val value = (widthValues[index] as an.b_2).h
                    if (widthClasses.contains(an.b_2(value))) {
                        widthClass = value
                        if (width.compareTo(ComposeUtils.widthBreakpoint(value)) >= 0) {
                            break
                        }
                    }
                }
                val height = cq.g_2.a(windowSize)
                if (height.compareTo(0f) < 0) {
                    throw IllegalArgumentException("Width must not be negative")
                }
                if (heightClasses.isEmpty()) {
                    throw IllegalArgumentException("Must support at least one size class")
                }
                val heightValues = an.a_2.j
                for (index in 0 until heightValues.size) {
                    val value = (heightValues[index] as an.a_2).h
                    if (heightClasses.contains(an.a_2(value)) && height.compareTo(b0.ac_2.s(value)) >= 0) {
                        break
                    }
                }
                impl.t(false)

                impl.az(773894976)
                impl.az(-492369756)
                // The coroutine scope is created on the first composition only and reused on every
                // recomposition. Effects and callbacks that capture contextScope all share it.
                var scopeSlot = impl.ap()
                if (scopeSlot === empty) {
                    val created = ao.z_2(ao.r_2.z(impl))
                    impl.bl(created)
                    scopeSlot = created
                }
                impl.t(false)
                val scope = (scopeSlot as ao.z_2).h
                impl.t(false)
                val launchState = activity.launchState

                // Every mutable state below uses this one policy.
                val policy = au_2.l
                impl.az(724431233)
                var screenSlot = impl.ap()
                if (screenSlot === empty) {
                    // Each state is created only when its slot is still empty, so these initial
                    // values apply once. Later recompositions read the stored values and do not
                    // reset them.
                    screenSlot = ao.r_2.al(Screen.Loading, policy)
                    impl.bl(screenSlot)
                }
                val screen = screenSlot as bb_2
                var statusSlot = G.e_2.e(impl, false, 724433761)
                if (statusSlot === empty) {
                    statusSlot = ao.r_2.al("Abrindo Lumen…", policy)
                    impl.bl(statusSlot)
                }
                val status = statusSlot as bb_2
                var progressSlot = G.e_2.e(impl, false, 724436315)
                if (progressSlot === empty) {
                    // Progress starts at 0.12, not 0. openMainScreen later moves it to 0.65 and
                    // 1.0.
                    progressSlot = ao.r_2.aj(0.12f)
                    impl.bl(progressSlot)
                }
                val progress = progressSlot as ao.az_2
                var accountInfoSlot = G.e_2.e(impl, false, 724438558)
                if (accountInfoSlot === empty) {
                    accountInfoSlot = ao.r_2.al(null, policy)
                    impl.bl(accountInfoSlot)
                }
                val accountInfo = accountInfoSlot as bb_2
                var loginInProgressSlot = G.e_2.e(impl, false, 724440950)
                if (loginInProgressSlot === empty) {
                    loginInProgressSlot = ao.r_2.al(false, policy)
                    impl.bl(loginInProgressSlot)
                }
                val loginInProgress = loginInProgressSlot as bb_2
                var loginNameSlot = G.e_2.e(impl, false, 724443155)
                if (loginNameSlot === empty) {
                    loginNameSlot = ao.r_2.al("", policy)
                    impl.bl(loginNameSlot)
                }
                val loginName = loginNameSlot as bb_2
                var loginResultSlot = G.e_2.e(impl, false, 724445374)
                if (loginResultSlot === empty) {
                    loginResultSlot = ao.r_2.al(null, policy)
                    impl.bl(loginResultSlot)
                }
                val loginResult = loginResultSlot as bb_2
                var loginAttemptSlot = G.e_2.e(impl, false, 724447954)
                if (loginAttemptSlot === empty) {
                    loginAttemptSlot = ao.r_2.al(0, policy)
                    impl.bl(loginAttemptSlot)
                }
                val loginAttempt = loginAttemptSlot as bb_2
                var codeSentSlot = G.e_2.e(impl, false, 724450326)
                if (codeSentSlot === empty) {
                    codeSentSlot = ao.r_2.al(false, policy)
                    impl.bl(codeSentSlot)
                }
                val codeSent = codeSentSlot as bb_2
                var codeInputSlot = G.e_2.e(impl, false, 724452787)
                if (codeInputSlot === empty) {
                    codeInputSlot = ao.r_2.al("", policy)
                    impl.bl(codeInputSlot)
                }
                val codeInput = codeInputSlot as bb_2
                var onboardingStepSlot = G.e_2.e(impl, false, 724454948)
                if (onboardingStepSlot === empty) {
                    onboardingStepSlot = ao.r_2.al(OnboardingStep.Name, policy)
                    impl.bl(onboardingStepSlot)
                }
                val onboardingStep = onboardingStepSlot as bb_2
                var blockMessageSlot = G.e_2.e(impl, false, 724457491)
                if (blockMessageSlot === empty) {
                    blockMessageSlot = ao.r_2.al("", policy)
                    impl.bl(blockMessageSlot)
                }
                val blockMessage = blockMessageSlot as bb_2
                var profileSlot = G.e_2.e(impl, false, 724459678)
                if (profileSlot === empty) {
                    profileSlot = ao.r_2.al(null, policy)
                    impl.bl(profileSlot)
                }
                val profile = profileSlot as bb_2
                var sessionTokenSlot = G.e_2.e(impl, false, 724462227)
                if (sessionTokenSlot === empty) {
                    sessionTokenSlot = ao.r_2.al("", policy)
                    impl.bl(sessionTokenSlot)
                }
                val sessionToken = sessionTokenSlot as bb_2
                var accountNameSlot = G.e_2.e(impl, false, 724464371)
                if (accountNameSlot === empty) {
                    accountNameSlot = ao.r_2.al("", policy)
                    impl.bl(accountNameSlot)
                }
                val accountName = accountNameSlot as bb_2
                var artistQuerySlot = G.e_2.e(impl, false, 724466387)
                if (artistQuerySlot === empty) {
                    artistQuerySlot = ao.r_2.al("", policy)
                    impl.bl(artistQuerySlot)
                }
                val artistQuery = artistQuerySlot as bb_2
                var artistsSlot = G.e_2.e(impl, false, 724468493)
                if (artistsSlot === empty) {
                    artistsSlot = ao.r_2.al(emptyList<Any?>(), policy)
                    impl.bl(artistsSlot)
                }
                val artists = artistsSlot as bb_2
                var genresSlot = G.e_2.e(impl, false, 724471469)
                if (genresSlot === empty) {
                    genresSlot = ao.r_2.al(emptyList<Any?>(), policy)
                    impl.bl(genresSlot)
                }
                val genres = genresSlot as bb_2
                var favoriteArtistsSlot = G.e_2.e(impl, false, 724474157)
                if (favoriteArtistsSlot === empty) {
                    favoriteArtistsSlot = ao.r_2.al(emptyList<Any?>(), policy)
                    impl.bl(favoriteArtistsSlot)
                }
                val favoriteArtists = favoriteArtistsSlot as bb_2
                var artistImagesSlot = G.e_2.e(impl, false, 724477160)
                if (artistImagesSlot === empty) {
                    artistImagesSlot = ao.r_2.al(emptyMap<Any?, Any?>(), policy)
                    impl.bl(artistImagesSlot)
                }
                val artistImages = artistImagesSlot as bb_2
                var showUpdateSlot = G.e_2.e(impl, false, 724480022)
                if (showUpdateSlot === empty) {
                    showUpdateSlot = ao.r_2.al(false, policy)
                    impl.bl(showUpdateSlot)
                }
                val showUpdate = showUpdateSlot as bb_2
                var updateInfoSlot = G.e_2.e(impl, false, 724482270)
                if (updateInfoSlot === empty) {
                    updateInfoSlot = ao.r_2.al(null, policy)
                    impl.bl(updateInfoSlot)
                }
                val updateInfo = updateInfoSlot as bb_2
                var searchResultsSlot = G.e_2.e(impl, false, 724484813)
                if (searchResultsSlot === empty) {
                    searchResultsSlot = ao.r_2.al(emptyList<Any?>(), policy)
                    impl.bl(searchResultsSlot)
                }
                val searchResults = searchResultsSlot as bb_2
                var searchingSlot = G.e_2.e(impl, false, 724487894)
                if (searchingSlot === empty) {
                    searchingSlot = ao.r_2.al(false, policy)
                    impl.bl(searchingSlot)
                }
                val searching = searchingSlot as bb_2
                var minArtistsSlot = G.e_2.e(impl, false, 724490098)
                if (minArtistsSlot === empty) {
                    // minArtists starts at 5. Later code that holds minArtists may change it.
                    minArtistsSlot = ao.r_2.al(5, policy)
                    impl.bl(minArtistsSlot)
                }
                val minArtists = minArtistsSlot as bb_2
                var homeStateSlot = G.e_2.e(impl, false, 724492062)
                if (homeStateSlot === empty) {
                    homeStateSlot = ao.r_2.al(HomeUiState(), policy)
                    impl.bl(homeStateSlot)
                }
                val homeState = homeStateSlot as bb_2
                var reloadCounterSlot = G.e_2.e(impl, false, 724494418)
                if (reloadCounterSlot === empty) {
                    reloadCounterSlot = ao.r_2.al(0, policy)
                    impl.bl(reloadCounterSlot)
                }
                val reloadCounter = reloadCounterSlot as bb_2
                var offlineSlot = G.e_2.e(impl, false, 724496374)
                if (offlineSlot === empty) {
                    offlineSlot = ao.r_2.al(false, policy)
                    impl.bl(offlineSlot)
                }
                val offline = offlineSlot as bb_2
                var refreshingSlot = G.e_2.e(impl, false, 724498678)
                if (refreshingSlot === empty) {
                    refreshingSlot = ao.r_2.al(false, policy)
                    impl.bl(refreshingSlot)
                }
                val refreshing = refreshingSlot as bb_2
                var restrictionSlot = G.e_2.e(impl, false, 724501035)
                if (restrictionSlot === empty) {
                    // restriction defaults to Blocked. onAccountBlocked overwrites it before
                    // AccountBlocked is shown.
                    restrictionSlot = ao.r_2.al(AccountRestriction.Blocked, policy)
                    impl.bl(restrictionSlot)
                }
                val restriction = restrictionSlot as bb_2
                var retryCounterSlot = G.e_2.e(impl, false, 724504050)
                if (retryCounterSlot === empty) {
                    retryCounterSlot = ao.r_2.al(0, policy)
                    impl.bl(retryCounterSlot)
                }
                val retryCounter = retryCounterSlot as bb_2
                impl.t(false)

                val homeCache = fourth as HomeCache
                val container = second as AppContainer
                val repository = third as MusicRepository
                val startup = StartupDataLoader(
                    container, homeCache, repository, progress, status, screen, profile, accountName,
                    blockMessage, homeState, restriction, minArtists, sessionToken, favoriteArtists, searchResults,
                    artists, genres, offline, null, activity,
                )
                // With Unit as the only key, startup loading runs once while this content stays
                // composed, not on each recomposition.
                ao.r_2.d(impl, Unit, startup)
                // The login flow restarts whenever the screen changes or retryCounter changes.
                // Raising retryCounter reruns it even when the screen stays the same.
                ao.r_2.e(
                    screen.value as Screen, (retryCounter.value as Number).toInt(),
                    SessionLoginFlow(
                        container, screen, retryCounter, repository, minArtists, blockMessage, activity, homeState,
                        status, progress, offline, homeCache, accountName, restriction, null,
                    ),
                    impl,
                )
                // Keyed by the screen and loginAttempt, so each new attempt value starts a fresh
                // coroutine and cancels the running one.
                ao.r_2.e(
                    screen.value as Screen, (loginAttempt.value as Number).toInt(),
                    HomeStartupCoroutine(
                        container, repository, screen, loginName, loginResult, codeSent, codeInput, loginInProgress,
                        accountName, activity, restriction, blockMessage, accountInfo, minArtists, favoriteArtists,
                        searchResults, artists, homeState, status, progress, offline, homeCache, loginAttempt, null,
                    ),
                    impl,
                )
                // Keyed by the screen and reloadCounter. Bumping the counter is how a reload is
                // requested.
                ao.r_2.e(
                    screen.value as Screen, readInt(reloadCounter),
                    ReloadEffect(
                        screen, reloadCounter, offline, homeState, repository, blockMessage, homeCache, accountName,
                        activity, refreshing, null,
                    ),
                    impl,
                )

                impl.az(725091977)
                var appUpdateSlot = impl.ap()
                if (appUpdateSlot === empty) {
                    appUpdateSlot = ao.r_2.al(null, policy)
                    impl.bl(appUpdateSlot)
                }
                val appUpdate = appUpdateSlot as bb_2
                var downloadingUpdateSlot = G.e_2.e(impl, false, 725094870)
                if (downloadingUpdateSlot === empty) {
                    downloadingUpdateSlot = ao.r_2.al(false, policy)
                    impl.bl(downloadingUpdateSlot)
                }
                val downloadingUpdate = downloadingUpdateSlot as bb_2
                var downloadedFileSlot = G.e_2.e(impl, false, 725096990)
                if (downloadedFileSlot === empty) {
                    downloadedFileSlot = ao.r_2.al(null, policy)
                    impl.bl(downloadedFileSlot)
                }
                val downloadedFile = downloadedFileSlot as bb_2
                impl.t(false)

                // The update check runs again each time the screen value changes.
                ao.r_2.d(impl, screen.value as Screen, UpdateCheckTask(container, screen, appUpdate, null))
                // Artist search restarts when the screen or the onboarding step changes.
                ao.r_2.e(
                    screen.value as Screen, onboardingStep.value as OnboardingStep,
                    ArtistSearchLoader(
                        repository, screen, onboardingStep, searchResults, searching, artistQuery, artists, null,
                    ),
                    impl,
                )

                impl.az(725181627)
                var saveJobSlot = impl.ap()
                if (saveJobSlot === empty) {
                    saveJobSlot = ao.r_2.al(null, policy)
                    impl.bl(saveJobSlot)
                }
                val saveJob = saveJobSlot as bb_2
                impl.t(false)

                val query = artistQuery.value as String
                val step = onboardingStep.value as OnboardingStep
                val currentScreen = screen.value as Screen
                val contextScope = scope as H0.d_2
                // A new StateSaveTask is built on every recomposition, but it is only stored when
                // a key changed or the slot is empty. Otherwise the stored one keeps running.
                val saveTask = StateSaveTask(
                    contextScope, screen, onboardingStep, saveJob, artistQuery, searchResults, artists, searching,
                    repository, null,
                )
                impl.az(-54093371)
                val effectContext = impl.b.g()
                impl.az(1618982084)
                // All three keys are checked with `or`, not `||`, so g() is called for every key
                // each time.
                val keysChanged = impl.g(query) or impl.g(step) or impl.g(currentScreen)
                val effectSlot = impl.ap()
                if (keysChanged || effectSlot === empty) {
                    impl.bl(as_2(effectContext, saveTask))
                }
                impl.t(false)
                impl.t(false)

                // widthClass is the only result of the size-class work that reaches the main
                // content.
                Theme.appTheme(
                    aw.f_2.b(
                        impl, -1844816175,
                        MainScreenContent(
                            fifth as MusicCache, container, widthClass, repository, screen, status, progress,
                            loginInProgress, accountInfo, loginName, loginResult, loginAttempt, contextScope,
                            accountName, activity, restriction, blockMessage, minArtists, favoriteArtists,
                            searchResults, artists, homeState, offline, homeCache, retryCounter, profile,
                            onboardingStep, sessionToken, artistQuery, searching, genres, artistImages, showUpdate,
                            updateInfo, launchState, codeSent, codeInput, reloadCounter, appUpdate,
                            downloadingUpdate, downloadedFile,
                        ),
                    ),
                    impl,
                    6,
                )
                return Unit
            }
            2 -> {
                val composer = composerArg as ao.m_2
                if (((changedArg as Number).toInt() and 0xb) == 2) {
                    val impl = composer as ao.q_2
                    if (impl.ag()) {
                        impl.au()
                        return Unit
                    }
                }
                val fill = androidx.compose.foundation.layout.d_2.c
                val retry = fourth as RetryAction
                val visibility = fifth as u.af_2
                be.f_2.d(
                    fill, null, false,
                    aw.f_2.b(
                        composer, -1761797877,
                        ScreenBody(first as String, second as String, third as () -> Any?, retry, visibility),
                    ),
                    composer, 3078, 6,
                )
                return Unit
            }
            3 -> {
                val composer = composerArg as ao.m_2
                if (((changedArg as Number).toInt() and 0xb) == 2) {
                    val skipping = composer as ao.q_2
                    if (skipping.ag()) {
                        skipping.au()
                        return Unit
                    }
                }
                val impl = composer as ao.q_2
                impl.az(-388256923)
                var profileClickSlot = impl.ap()
                // Each click action captures settingsPage on the first composition only. If
                // `first` later holds another state, these rows keep writing to the old one.
                val settingsPage = first as bb_2
                if (profileClickSlot === empty) {
                    profileClickSlot = SettingsPageAction(settingsPage, 6)
                    impl.bl(profileClickSlot)
                }
                val openProfile = profileClickSlot as () -> Any?
                impl.t(false)
                ComposeUtils.settingsRow("Perfil", "Nome e avatar", 0L, openProfile, impl, 3126, 4)
                val dividerColor = bg.r_2.c
                bp_2.c(null, 0.0f, bg.r_2.b(dividerColor, 0.08f), impl, 384, 3)

                val prefsState = second as cz_2
                val prefs = prefsState.value as PlaybackPrefs?
                val notificationsLabel = if (prefs != null && !prefs.notificationsEnabled) {
                    "Silenciadas no app"
                } else {
                    "Ativas"
                }
                val context = fifth as Context
                ComposeUtils.settingsRow(
                    "Notificações", notificationsLabel, 0L,
                    NotificationSettingsAction(
                        third as CoroutineScope, fourth as SettingsStore, prefsState as bb_2, context, 0,
                    ),
                    impl, 6, 4,
                )
                bp_2.c(null, 0.0f, bg.r_2.b(dividerColor, 0.08f), impl, 384, 3)

                // Null prefs fall back to AudioQuality.Auto for the label.
                val quality = (prefsState.value as PlaybackPrefs?)?.quality ?: AudioQuality.Auto
                val qualityLabel = quality.label
                impl.az(-388214363)
                var qualityClickSlot = impl.ap()
                if (qualityClickSlot === empty) {
                    qualityClickSlot = SettingsPageAction(settingsPage, 7)
                    impl.bl(qualityClickSlot)
                }
                val openQuality = qualityClickSlot as () -> Any?
                impl.t(false)
                ComposeUtils.settingsRow("Qualidade de áudio", qualityLabel, 0L, openQuality, impl, 3078, 4)
                bp_2.c(null, 0.0f, bg.r_2.b(dividerColor, 0.08f), impl, 384, 3)

                val effectMode = (prefsState.value as PlaybackPrefs?)?.effectMode ?: AudioEffectMode.Off
                val effectLabel = effectMode.label
                val current = prefsState.value as PlaybackPrefs?
                val equalizerLabel = effectLabel + if (current != null && current.presenceBoost) {
                    " · Mais presença"
                } else {
                    ""
                }
                impl.az(-388201213)
                var equalizerClickSlot = impl.ap()
                if (equalizerClickSlot === empty) {
                    equalizerClickSlot = SettingsPageAction(settingsPage, 8)
                    impl.bl(equalizerClickSlot)
                }
                val openEqualizer = equalizerClickSlot as () -> Any?
                impl.t(false)
                ComposeUtils.settingsRow("Equalizador", equalizerLabel, 0L, openEqualizer, impl, 3078, 4)
                bp_2.c(null, 0.0f, bg.r_2.b(dividerColor, 0.08f), impl, 384, 3)

                impl.az(-388190845)
                var aboutClickSlot = impl.ap()
                if (aboutClickSlot === empty) {
                    aboutClickSlot = SettingsPageAction(settingsPage, 9)
                    impl.bl(aboutClickSlot)
                }
                val openAbout = aboutClickSlot as () -> Any?
                impl.t(false)
                ComposeUtils.settingsRow("Sobre o Lumen", "Versão 1.5.0", 0L, openAbout, impl, 3078, 4)
                return Unit
            }
            else -> {
                val composer = composerArg as ao.m_2
                if (((changedArg as Number).toInt() and 3) == 2) {
                    val skipping = composer as ao.q_2
                    if (skipping.ag()) {
                        skipping.au()
                        return Unit
                    }
                }
                val modifier = androidx.compose.foundation.layout.d_2.d(ba.k_2.b, 1.0f)
                val impl = composer as ao.q_2
                impl.az(-483455358)
                val columnPolicy = z.u_2.a(z.k_2.c, ba.b_2.t, impl)
                impl.az(-1323940314)
                val columnHash = impl.ap_3
                val columnLocals = impl.p()
                val constructor = bv.i_2.b
                val columnContent = bt.ba_2.i(modifier)
                // This is computed once and checked again before the nested box is emitted.
                val validApplier = impl.a is ao.d_2
                if (!validApplier) {
                    ao.r_2.ag()
                    throw NullPointerException()
                }
                impl.bc()
                if (impl.ao_3) {
                    impl.o(constructor)
                } else {
                    impl.bo()
                }
                val setMeasurePolicy = bv.i_2.e
                ao.r_2.`as`(impl, columnPolicy, setMeasurePolicy)
                val setLocals = bv.i_2.d
                ao.r_2.`as`(impl, columnLocals, setLocals)
                val setHash = bv.i_2.f
                // The hash is written only when ao_3 is set or the stored value differs from
                // columnHash.
                if (impl.ao_3 || impl.ap() != columnHash) {
                    okio.a_2.g(columnHash, impl, columnHash, setHash)
                }
                okio.a_2.h(0, columnContent, cf_2(impl), impl, 2058660585)
                val columnScope = z.v_2.a
                impl.az(-11289086)
                // Without a drag handle, no box or semantics are emitted and the content is
                // invoked right away.
                val dragHandle = first as ((Any?, Any?) -> Any?)?
                if (dragHandle != null) {
                    val collapseLabel = bp_2.s(impl, R.string.m3c_bottom_sheet_collapse_description)
                    val dismissLabel = bp_2.s(impl, R.string.m3c_bottom_sheet_dismiss_description)
                    val expandLabel = bp_2.s(impl, R.string.m3c_bottom_sheet_expand_description)
                    val element = HorizontalAlignElement(ba.b_2.u)
                    impl.az(-11288530)
                    val sheetState = second as A0_2
                    val onDismiss = third as () -> Any?
                    val sheetScope = fourth as CoroutineScope
                    // The semantics lambda is rebuilt when any of the six inputs changes.
                    // sheetScope goes through i() while the others go through g().
                    val semanticsChanged = impl.g(sheetState) or impl.g(dismissLabel) or impl.g(onDismiss) or
                        impl.g(expandLabel) or impl.i(sheetScope) or impl.g(collapseLabel)
                    var semanticsSlot = impl.ap()
                    if (semanticsChanged || semanticsSlot === empty) {
                        semanticsSlot = l1_2(
                            sheetState, dismissLabel, expandLabel, collapseLabel, onDismiss,
                            sheetScope as H0.d_2, 0,
                        )
                        impl.bl(semanticsSlot)
                    }
                    val semantics = semanticsSlot as (Any?) -> Any?
                    impl.t(false)
                    val handleModifier = cc.l.b(element, true, semantics)
                    impl.az(733328855)
                    val boxPolicy = z.p_2.c(ba.b_2.h, false, impl)
                    impl.az(-1323940314)
                    val boxHash = impl.ap_3
                    val boxLocals = impl.p()
                    val boxContent = bt.ba_2.i(handleModifier)
                    if (!validApplier) {
                        ao.r_2.ag()
                        throw NullPointerException()
                    }
                    impl.bc()
                    if (impl.ao_3) {
                        impl.o(constructor)
                    } else {
                        impl.bo()
                    }
                    ao.r_2.`as`(impl, boxPolicy, setMeasurePolicy)
                    ao.r_2.`as`(impl, boxLocals, setLocals)
                    if (impl.ao_3 || impl.ap() != boxHash) {
                        okio.a_2.g(boxHash, impl, boxHash, setHash)
                    }
                    okio.a_2.h(0, boxContent, cf_2(impl), impl, 2058660585)
                    dragHandle.invoke(impl, 0)
                    // These four end calls pair with the groups opened for the box since
                    // az(733328855). Adding or removing one unbalances every later group.
                    impl.t(false)
                    impl.t(true)
                    impl.t(false)
                    impl.t(false)
                }
                impl.t(false)
                (fifth as (Any?, Any?, Any?) -> Any?).invoke(columnScope, impl, 6)
                okio.a_2.j(impl, false, true, false, false)
                return Unit
            }
        }
    }

    companion object {

        /**
         * Merges a fresh home fetch into currentHome, and never returns a state with loading set.
         */
        @JvmStatic
        suspend fun loadHomeState(
            repository: MusicRepository,
            fallbackName: bb_2,
            currentHome: HomeUiState,
            activationRequired: Boolean,
        ): HomeUiState {
            val hadContent = MusicHelpers.isValid(currentHome)
            val result: HomeNetworkResult =
                coroutineScope(HomeFetchTask(repository, null, activationRequired || hadContent))
            val config = result.config
            // Genres from the config are used only when non-empty; otherwise result.genres is
            // used.
            val genres = config?.home?.genres?.takeIf { it.isNotEmpty() } ?: result.genres

            val profile = result.profile
            // A profile with a blank name falls back to currentHome.userName, even if that is
            // blank too. fallbackName is read only when there is no profile name at all and the
            // current name is blank.
            val name = profile?.resolvedName()?.ifBlank { currentHome.userName }
                ?: currentHome.userName.ifBlank { fallbackName.value as String }

            val home = HomeUiState(
                loading = false,
                userName = name,
                config = config ?: currentHome.config,
                recent = result.recent.ifEmpty { currentHome.recent },
                quick = result.quick.ifEmpty { currentHome.quick },
                collections = result.collections.ifEmpty { currentHome.collections },
                artists = profile?.suggestedArtists?.ifEmpty { profile.artists }?.takeIf { it.isNotEmpty() }
                    ?: currentHome.artists,
                genres = genres.ifEmpty { currentHome.genres },
                decades = result.decades.ifEmpty { currentHome.decades },
                error = null,
            )

            // If the merged state is not valid, earlier content is kept without an error, and only
            // a first load with nothing to show gets the error text.
            return if (MusicHelpers.isValid(home)) {
                home
            } else if (hadContent) {
                currentHome.copy(loading = false, error = null)
            } else {
                home.copy(error = "Falha ao carregar o conteúdo. Puxe para atualizar.")
            }
        }

        @JvmStatic
        fun setChecked(state: bb_2, value: Boolean) {
            state.value = value
        }

        @JvmStatic
        fun setShown(state: bb_2, value: Boolean) {
            state.value = value
        }

        @JvmStatic
        fun onAccountBlocked(
            activity: MainActivity,
            restrictionState: bb_2,
            messageState: bb_2,
            screenState: bb_2,
            message: String,
            restriction: AccountRestriction,
        ) {
            restrictionState.value = restriction
            // A blank message leaves the earlier message in place, while the restriction is always
            // replaced.
            if (message.isNotBlank()) {
                messageState.value = message
            }
            // firstLaunch is cleared before the screen is switched to AccountBlocked.
            activity.firstLaunch = false
            screenState.value = Screen.AccountBlocked
        }

        @JvmStatic
        @Throws(IOException::class)
        suspend fun fetchAccount(repository: MusicRepository, accountId: String, token: String): AccountResponse {
            // After 10 seconds withTimeoutOrNull yields null, which is turned into an IOException
            // with a user-facing text.
            return withTimeoutOrNull(10_000L, AccountFetchTask(repository, accountId, token, null))
                ?: throw IOException("Servidor demorou para responder")
        }

        @JvmStatic
        fun readInt(state: bb_2): Int = (state.value as Number).toInt()

        @JvmStatic
        fun setFreshContent(state: bb_2, value: Boolean) {
            state.value = value
        }

        @JvmStatic
        fun setProgress(state: ao.az_2, value: Float) {
            (state as bf_2).h(value)
        }

        @JvmStatic
        suspend fun openMainScreen(
            activity: MainActivity,
            screen: bb_2,
            home: bb_2,
            status: bb_2,
            progress: ao.az_2,
            freshContent: bb_2,
            repository: MusicRepository,
            fallbackName: bb_2,
            homeCache: HomeCache,
            userId: bb_2,
            offline: Boolean,
        ) {
            // Loading is shown and firstLaunch is set for the whole call. The finally block always
            // undoes both, even on an exception or cancellation.
            screen.value = Screen.Loading
            activity.firstLaunch = true
            try {
                // The network path runs only when the current home is not valid. Otherwise
                // existing content is shown at once.
                if (!MusicHelpers.isValid(home.value as HomeUiState)) {
                    status.value = "Carregando o essencial…"
                    setProgress(progress, 0.65f)
                    // After 4 seconds the current home is kept with loading cleared, so the screen
                    // never stays in a loading state.
                    val loaded = withTimeoutOrNull(4000L, HomeRefreshTask(home, repository, fallbackName, null))
                        ?: (home.value as HomeUiState).copy(loading = false)
                    home.value = loaded
                    // Only valid content is written to the cache, on Dispatchers.IO, keyed by the
                    // current userId value.
                    if (MusicHelpers.isValid(loaded)) {
                        // Cache write failures are ignored.
                        runCatching {
                            val value = userId.value as String
                            withContext(Dispatchers.IO, WriteHomeCache(loaded, value, homeCache, null))
                        }
                    }
                    setProgress(progress, 1.0f)
                    // freshContent is true only when this call loaded valid content. The branch
                    // that reuses existing content always sets it to false.
                    setFreshContent(freshContent, MusicHelpers.isValid(loaded))
                } else {
                    // The status text depends on the offline flag only; progress goes straight to
                    // 1.0.
                    status.value = if (offline) "Abrindo offline…" else "Pronto!"
                    setProgress(progress, 1.0f)
                    setFreshContent(freshContent, false)
                }
            } finally {
                activity.firstLaunch = false
                // Main is shown even when loading failed, so the home state's own error text is
                // what the user sees.
                screen.value = Screen.Main
            }
        }
    }
}
