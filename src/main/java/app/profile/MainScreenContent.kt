/*
 * Chooses the top-level screen from the root's screen state and builds that screen from the shared
 * states in the constructor; the root owns those states, and this class reads and writes them.
 * Login, onboarding and logout each go through an action object remembered once per screen, and
 * each action is handed screen among its states. The main shell starts the player's effects,
 * follows the session's avatar and sets up voice input. It then lays out the scaffold, with the
 * mini-player and tab bar below the nav content, and adds the update prompt and the
 * shared-playlist invite.
 */
package app.profile

import app.ui.components.ArtistCuriositySection
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavHostController
import androidx.compose.ui.window.Dialog
import site.selmetec.music.data.model.PlaylistDto
import app.components.MiniPlayer
import app.playback.InitStoreCoroutine
import app.playback.InvitePlaylistScreen
import app.playback.PlaylistLoader
import app.playback.LibraryScreenContent
import app.playback.NavConfigLambda
import app.playback.NavItem
import app.playback.PlayerAction
import app.playback.SetupCoroutine
import app.ui.compose.BottomNavigationBar
import app.ui.flow.NavigationActions
import app.playback.VoiceCommandHandler
import app.voice.rememberVoiceInput
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.cache.HomeCache
import app.cache.MusicRepository
import app.compose.AppColors
import app.compose.host
import app.core.AppContainer
import app.home.HomeUiState
import app.onboarding.OnboardingFlow
import app.onboarding.OnboardingStep
import app.track.UpdateDialogContent
import app.ui.UpdatePrompt
import app.ui.content.ButtonLabelLambda
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.MainActivity
import site.selmetec.music.R
import site.selmetec.music.data.model.AccountResponse
import site.selmetec.music.data.model.AccountRestriction
import site.selmetec.music.data.model.AppUpdateManifest
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.GenreChip
import java.io.File

/**
 * The screen switch under the app's root content (ScreenContent): the loading screen while the
 * session is restored, the login form, onboarding, the blocked account and the main shell, each
 * over the states that the root keeps. Run as a composable lambda.
 */
class MainScreenContent(
    val musicCache: MusicRepository,
    val container: AppContainer,
    val widthClass: Int,
    val repository: MusicRepository,
    val screen: MutableState<AuthScreen>,
    val status: MutableState<String>,
    val progress: MutableFloatState,
    val loginInProgress: MutableState<Boolean>,
    val accountInfo: MutableState<AccountResponse?>,
    val loginName: MutableState<String>,
    val loginResult: MutableState<String?>,
    val loginAttempt: MutableState<Int>,
    val scope: CoroutineScope,
    val accountName: MutableState<String>,
    val activity: MainActivity,
    val restriction: MutableState<AccountRestriction?>,
    val blockMessage: MutableState<String>,
    val minArtists: MutableState<Int?>,
    val favoriteArtists: MutableState<List<GenreChip>>,
    val searchResults: MutableState<List<ArtistDto>>,
    val artists: MutableState<List<ArtistDto>>,
    val homeState: MutableState<HomeUiState>,
    val offline: MutableState<Boolean>,
    val homeCache: HomeCache,
    val retryCounter: MutableState<Int>,
    val profile: MutableState<String?>,
    val onboardingStep: MutableState<OnboardingStep>,
    val sessionToken: MutableState<String?>,
    val artistQuery: MutableState<String>,
    val searching: MutableState<Boolean>,
    val genres: MutableState<List<ArtistDto>>,
    val artistImages: MutableState<Map<String, String>>,
    val showUpdate: MutableState<Boolean>,
    val updateInfo: MutableState<AppUpdateManifest?>,
    val launchState: MutableState<String?>,
    val codeSent: MutableState<Boolean>,
    val codeInput: MutableState<String>,
    val reloadCounter: MutableState<Int>,
    val appUpdate: MutableState<AppUpdateManifest?>,
    val downloadingUpdate: MutableState<Boolean>,
    val downloadedFile: MutableState<File?>,
) : (Composer, Int) -> Unit {

    // The fixed key -1844816175 groups the whole switch in the caller's composer, and changed is
    // not passed on.
    override fun invoke(composer: Composer, changed: Int) = composer.host(-1844816175) { Content() }

    @Composable
    private fun Content() {
        // This when covers every AuthScreen entry, so adding an entry stops compilation until it
        // gets a branch here.
        when (screen.value) {
            AuthScreen.Loading -> LoadingScreen()
            AuthScreen.Login -> LoginScreen()
            AuthScreen.AccountBlocked -> AccountBlockedScreen()
            AuthScreen.Main -> MainShell()
            AuthScreen.Onboarding -> OnboardingScreen()
        }
    }

    /**
     * The onboarding (OnboardingFlow): name and avatar, genres, then artists. "Continuar" saves the
     * step ([SessionInitAction]) and moves on; after the artists the home opens.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun OnboardingScreen() {
        // The name field starts from blockMessage, which the shell uses as the display name.
        // remember keeps the user's edits through recomposition, but a later change to
        // blockMessage is not picked up.
        val name = remember { mutableStateOf(blockMessage.value) }
        // A blank preset avatar id becomes null, so the flow sees no choice instead of an empty
        // one.
        val avatarChoice = remember { mutableStateOf(profile.value?.takeIf { it.isNotBlank() }) }
        val photoUrl = remember { mutableStateOf("") }
        val selectedGenres = remember { mutableStateOf(emptySet<String>()) }
        val saving = remember { mutableStateOf(false) }
        val saveError = remember { mutableStateOf<String?>(null) }
        // Remembered without keys, so the action captures these state objects once. Because the
        // states are remembered too, the action reads their current values whenever it runs.
        val onNext = remember {
            SessionInitAction(
                scope, repository, container, onboardingStep, saving, saveError, name, avatarChoice, photoUrl,
                selectedGenres, genres, minArtists, activity, screen, homeState, status, progress, offline, homeCache,
                accountName,
            )
        }
        // Each StateUpdateAction is bound to the one state it writes, plus a number of its own.
        // minArtists falls back to 5 while it is null. The trailing composer and zeros are the
        // flow's composition arguments.
        OnboardingFlow(
            onboardingStep.value, name.value, StateUpdateAction(name as MutableState<Any?>, 3), avatarChoice.value,
            photoUrl.value, StateUpdateAction(avatarChoice as MutableState<Any?>, 2), null, artistQuery.value,
            StateUpdateAction(artistQuery as MutableState<Any?>, 5), artists.value, searchResults.value, searching.value,
            genres.value, StateUpdateAction(genres as MutableState<Any?>, 0), favoriteArtists.value, selectedGenres.value,
            StateUpdateAction(selectedGenres as MutableState<Any?>, 1), minArtists.value ?: 5, saving.value, saveError.value,
            onNext, StateResetAction(onboardingStep as MutableState<Any?>, 1), currentComposer, 0, 0, 0,
        )
    }

    /** [LogoutAction] over the root's states: stops the player, signs out and goes back to Login. */
    @Composable
    private fun rememberLogout(): () -> Any? {
        // MainShell and AccountBlockedScreen each call rememberLogout, so each call remembers its
        // own genreSelection and LogoutAction. This set is separate from the onboarding's
        // selectedGenres.
        val genreSelection = remember { mutableStateOf(emptySet<String>()) }
        return remember {
            // The casts only widen each state's declared type to fit LogoutAction's parameters.
            // The states keep their real types, so any value written through them must still be of
            // the original type.
            @Suppress("UNCHECKED_CAST")
            LogoutAction(
                scope, container, musicCache, homeCache, offline as MutableState<Any?>, loginResult as MutableState<Any?>,
                homeState as MutableState<Any?>, showUpdate as MutableState<Any?>, updateInfo as MutableState<Any?>,
                artistQuery as MutableState<Any?>, accountName as MutableState<Any?>, blockMessage as MutableState<Any?>,
                artists as MutableState<Any?>, genreSelection as MutableState<Any?>, onboardingStep as MutableState<Any?>,
                screen as MutableState<Any?>,
            )
        }
    }

    /**
     * The main shell: LibraryScreenContent (the nav graph, with the side bar on wide screens) in a
     * scaffold whose bottom holds the mini-player and, below the expanded width, the tab bar.
     * The root's states name the user: [accountName] the user, [blockMessage] the display name,
     * [profile] the preset avatar and [sessionToken] the photo. The home's retry bumps
     * [reloadCounter], which the root's reload effect watches.
     */
    @Composable
    private fun MainShell() {
        // The controller belongs to MainShell's composition, so leaving Main for another screen
        // drops it along with its back stack.
        val navController = rememberNavController()
        // Until the graph has a current entry the route counts as Home, which keeps the tab bar
        // and mini-player checks below well defined.
        val route = navController.currentBackStackEntryAsState().value?.destination?.route ?: NavItem.Home.route
        val player = container.player
        // While the shell shows, the player re-resolves failed streams through the server and
        // restarts the playback service on a rebuilt player (InitStoreCoroutine), and at the end of
        // the queue adds related tracks (SetupCoroutine).
        val appContext = LocalContext.current.applicationContext
        // Both effects restart whenever container.player is a different object. The casts only
        // retype the lambdas for LaunchedEffect's block parameter.
        @Suppress("UNCHECKED_CAST")
        LaunchedEffect(player, block = InitStoreCoroutine(player, repository, appContext, null) as suspend CoroutineScope.() -> Unit)
        // SetupCoroutine also gets the root scope, which the track-ended callback it installs
        // (StoreLoader) launches its work in.
        @Suppress("UNCHECKED_CAST")
        LaunchedEffect(player, block = SetupCoroutine(player, scope, repository, null) as suspend CoroutineScope.() -> Unit)
        // The current track is collected as State here and handed to LibraryScreenContent, which
        // reads it there.
        val currentTrack = player.currentTrackState.collectAsState()
        // The headers show the avatar that the session holds: after a login through the form, the
        // onboarding or a change on the account route, they follow the session store.
        LaunchedEffect(container) {
            // Only non-null sessions update the header states; a null session leaves the last
            // avatar and photo in place.
            container.sessionRepository.sessionFlow.collect { session ->
                if (session != null) {
                    // A blank avatar id is stored as null, and it reaches the headers as an empty
                    // string through orEmpty below.
                    profile.value = session.avatarId.ifBlank { null }
                    sessionToken.value = session.avatarUrl
                }
            }
        }
        // Holds null until the settings flow emits. During that time prefs.value?.forceServerVoice
        // != true is true, so the device recognizer is allowed.
        val prefs = container.settings.settingsFlow.collectAsState(null)
        val snackbar = remember { SnackbarHostState() }
        val voiceHint = remember { mutableStateOf(false) }
        val searchQuery = remember { mutableStateOf("") }
        val showAbout = remember { mutableStateOf(false) }
        val showEffects = remember { mutableStateOf(false) }
        // The result callback is empty, so the outcome of a permission request launched through
        // this launcher is not read here.
        val notificationPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
        val logout = rememberLogout()
        // widthClass 2 is the expanded width. It hides both the mini-player and the tab bar, and
        // the nav content gets 4 columns.
        val expanded = widthClass == 2
        // The microphone: a final text runs as a command (VoiceCommandHandler); the device's
        // recognizer is tried first unless the playback settings force the server's transcription.
        val playing = player.isPlayingState.collectAsState()
        // The handler gets the playing state and the search query state. That lets a spoken
        // command read playback and fill the search field that submitSearch writes.
        val voice = rememberVoiceInput(
            scope, prefs.value?.forceServerVoice != true,
            VoiceCommandHandler(player, scope, snackbar, repository, navController, container.offlineStore, activity, notificationPermission, searchQuery, playing),
        )
        // Applies the same options block, INSTANCE_14, that selectTab uses, so tabs opened here
        // and there behave alike.
        val onTab: (NavItem) -> Unit = { tab -> navController.navigate(tab.route) { NavConfigLambda.INSTANCE_14(this) } }
        Scaffold(
            containerColor = AppColors.background,
            snackbarHost = { SnackbarHost(snackbar) },
            bottomBar = {
                Column {
                    // The mini-player is hidden on the now_playing route itself, as well as on the
                    // expanded width.
                    if (!expanded && route != "now_playing") {
                        // The NavigationActions (kinds 13 and 2) are built anew on each tap. The
                        // PlayerAction is kind 1, the like toggle, and shows its outcome in this
                        // scaffold's snackbar.
                        MiniPlayer(
                            player, { NavigationActions(navController, 13)() }, Modifier,
                            PlayerAction(player, scope, snackbar, repository, 1), { NavigationActions(navController, 2)() },
                        )
                    }
                    if (!expanded) {
                        // A route that matches no tab, such as "album/…", highlights Home in the
                        // bar.
                        BottomNavigationBar(NavItem.entries.firstOrNull { it.route == route } ?: NavItem.Home, onTab, Modifier)
                    }
                }
            },
        ) { padding ->
            val columns = when (widthClass) { 0 -> 2; 1 -> 3; else -> 4 }
            (
                LibraryScreenContent(
                    route != "now_playing", expanded, currentTrack, player, route == "now_playing", route, voice, container.settings,
                    blockMessage.value.ifBlank { accountName.value }, navController, voiceHint, homeState.value, columns,
                    profile.value.orEmpty(), sessionToken.value.orEmpty(), blockMessage.value, { reloadCounter.value += 1 },
                    scope, container.offlineStore, activity, repository, notificationPermission, accountName.value,
                    container.exploreCache, snackbar, searchQuery, { name -> blockMessage.value = name as String }, {}, { logout() }, {},
                    showAbout, showEffects, prefs,
                ) as @Composable (PaddingValues) -> Unit
            )(padding)
        }
        // The update that the check after the start found (UpdateCheckTask).
        UpdatePrompt(appUpdate, downloadingUpdate)
        // Runs on every composition of the shell, so a shared link that arrives while Main is
        // showing opens its invite.
        SharedPlaylistInvite(navController, snackbar)
    }

    /**
     * A shared playlist's link (MainActivity's [launchState], at launch or from a new intent) is
     * loaded by PlaylistLoader, which then clears it; a playlist found opens its invite
     * (InvitePlaylistScreen), whose "Salvar na biblioteca" saves it and turns to the library.
     */
    @Composable
    private fun SharedPlaylistInvite(navController: NavHostController, snackbar: SnackbarHostState) {
        // These three states live only while the shell is composed, so an open invite is dropped
        // if the screen leaves Main.
        val invite = remember { mutableStateOf<PlaylistDto?>(null) }
        val token = remember { mutableStateOf<String?>(null) }
        val saving = remember { mutableStateOf(false) }
        // Keyed by the link. The loader's callback clears launchState, which restarts this effect
        // once more with null.
        LaunchedEffect(launchState.value) {
            PlaylistLoader(launchState.value, { launchState.value = null }, saving, repository, invite, token).load(this)
        }
        // Nothing is drawn until PlaylistLoader fills invite with a playlist.
        val playlist = invite.value ?: return
        // Dismissing clears both the token and the playlist, so the dialog stays closed until
        // another link loads a playlist.
        Dialog(onDismissRequest = { token.value = null; invite.value = null }) {
            // The screen receives the token's value as well as the token and invite states
            // themselves. It also gets navController and the snackbar for its save path.
            InvitePlaylistScreen(
                playlist, playlist.resolvedName(), playlist.resolvedOwnerName(), playlist.songCount, saving, scope, snackbar,
                repository, token.value.orEmpty(), token, invite, navController,
            )
        }
    }

    /** The logo, the artist curiosities with the start-up's progress, and the step being run. */
    @Composable
    private fun LoadingScreen() {
        Column(
            Modifier.fillMaxSize().padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(painterResource(R.drawable.astrinha), contentDescription = "Astrinha", Modifier.size(120.dp))
            Spacer(Modifier.height(28.dp))
            // progress is the start-up's fraction as a float. The second argument is true only on
            // the expanded width.
            ArtistCuriositySection(progress.floatValue, widthClass == 2)
            Spacer(Modifier.height(14.dp))
            // Shows the text of the start-up step currently running, which the root writes into
            // status.
            Text(status.value, color = AppColors.secondary, fontSize = 14.sp, textAlign = TextAlign.Center)
        }
    }

    /** The login form (UpdateDialogContent in its login mode); a submit runs [LoginAction]. */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun LoginScreen() {
        // The email starts from the last login name and the password starts empty. Both survive
        // recomposition but reset whenever Login is composed again.
        val email = remember { mutableStateOf(loginName.value) }
        val password = remember { mutableStateOf("") }
        val scrollState = rememberScrollState()
        // Remembered once per Login composition, so the action keeps the state objects it was
        // built with.
        val onSubmit = remember {
            LoginAction(
                scope, container, musicCache, loginInProgress, loginResult, accountName, activity, restriction,
                blockMessage, screen, minArtists, genres, searchResults, artists, homeState, status, progress, offline,
                homeCache,
            )
        }
        BoxWithConstraints(Modifier.fillMaxSize()) {
            // isImeVisible tells the form whether the keyboard is up. scrollState is remembered
            // out here because the form object itself is rebuilt on every recomposition, and the
            // scroll position must outlive it.
            val form = UpdateDialogContent(
                WindowInsets.isImeVisible, scrollState, loginInProgress.value, APP_VERSION, email, password,
                onSubmit, loginResult.value, null, {},
            )
            // The form's Content is called as a member inside the BoxWithConstraints scope.
            with(form) { Content() }
        }
    }

    /** A blocked or expired account: "Verificar novamente" checks it again, "Usar outra conta" logs out. */
    @Composable
    private fun AccountBlockedScreen() {
        // Any restriction other than Expired, including null, shows the blocked-account texts.
        val expired = restriction.value == AccountRestriction.Expired
        val useOtherAccount = rememberLogout()
        Column(
            Modifier.fillMaxSize().padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(painterResource(R.drawable.astrinha), contentDescription = "Astrinha", Modifier.size(96.dp))
            Spacer(Modifier.height(24.dp))
            Text(if (expired) "Assinatura expirada" else "Conta bloqueada", color = AppColors.text, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            // The name line is shown only when blockMessage holds a non-blank display name.
            if (blockMessage.value.isNotBlank()) {
                Spacer(Modifier.height(8.dp))
                Text(blockMessage.value, color = AppColors.primary, fontSize = 16.sp)
            }
            Spacer(Modifier.height(12.dp))
            Text(
                if (expired) "Renove a sua assinatura com a revenda para voltar a ouvir."
                else "O acesso desta conta está suspenso. Fale com a sua revenda para liberar.",
                color = AppColors.secondary, fontSize = 14.sp, textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(28.dp))
            // The button only increments retryCounter. Nothing in this class reads that counter,
            // so the check runs wherever it is observed, and the screen changes only when screen
            // is set.
            Button(
                onClick = { retryCounter.value += 1 },
                modifier = Modifier.widthIn(max = 320.dp).fillMaxWidth().height(52.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.primary, contentColor = Color(0xFF031109)),
                content = ButtonLabelLambda.verifyAgainButton as @Composable RowScope.() -> Unit,
            )
            // Uses this screen's own rememberLogout, which is independent of the one in MainShell.
            TextButton(onClick = { useOtherAccount() }, content = ButtonLabelLambda.useOtherAccountButton as @Composable RowScope.() -> Unit)
        }
    }

    companion object {
        /**
         * The version shown in the login form; as a const it is inlined where it is used.
         */
        const val APP_VERSION = "1.5.0"
    }
}
