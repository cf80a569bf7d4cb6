package app.playback

import androidx.navigation.NavHostController
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import app.cache.AudioEffectMode
import app.cache.ExploreCacheStore
import app.cache.MusicRepository
import app.cache.PlaybackPrefs
import app.cache.SettingsStore
import app.cache.OfflineStore
import app.components.MiniPlayer
import app.compose.host
import app.ui.flow.NavigationActions
import app.home.HomeUiState
import app.player.PlaybackController
import app.sidebar.SidebarContent
import app.lyrics.ui.SetFlagLambda
import app.ui.AboutDialog
import app.ui.AppBackground
import app.ui.AudioEffectDialog
import app.ui.compose.VoiceSearchButton
import app.ui.util.MusicHelpers
import app.voice.VoiceInputState
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.TrackDto

class LibraryScreenContent(
    val showTopBar: Boolean,
    val expanded: Boolean,
    val currentTrack: State<TrackDto?>,
    val player: PlaybackController,
    val voiceHidden: Boolean,
    val route: String,
    val userInfo: VoiceInputState,
    val settings: SettingsStore,
    val title: String,
    val appNavigator: NavHostController,
    val isLoading: MutableState<Boolean>,
    val library: HomeUiState,
    val itemCount: Int,
    val subtitle: String,
    val description: String,
    val url: String,
    val onClick: () -> Unit,
    scope: CoroutineScope,
    val repository: OfflineStore,
    val context: Context,
    val musicRepository: MusicRepository,
    val launcher: ManagedActivityResultLauncher<*, *>,
    val query: String,
    val explore: ExploreCacheStore,
    val snackbar: SnackbarHostState,
    val isMenuOpen: MutableState<String>,
    val downloadState: (Any?) -> Unit,
    val onOpenPlaylist: (Any?) -> Unit,
    val onOpenSettings: () -> Unit,
    val onOpenArtist: (Any?) -> Unit,
    val showAbout: MutableState<Boolean>,
    val showAudioEffects: MutableState<Boolean>,
    val playbackPrefs: State<PlaybackPrefs?>,
) : (PaddingValues, Composer, Int) -> Unit {
    val scope: CoroutineScope = scope

    override operator fun invoke(
        padding: PaddingValues,
        composer: Composer,
        changed: Int,
    ) = composer.host(1596175702) { Content(padding) }

    @Composable
    private fun Content(padding: PaddingValues) {
        // hasMiniPlayer is true only when the top bar is shown and a current track exists.
        val hasMiniPlayer = showTopBar && currentTrack.value as TrackDto? != null
        val bottomInset = with(LocalDensity.current) { WindowInsets.navigationBars.getBottom(this).toDp().value }
        // In the expanded layout the bottom padding is the converted inset plus
        // miniPlayerHeight while a mini player is shown; otherwise the scaffold's bottom padding
        // is used unchanged.
        val bottomPadding = if (expanded) bottomInset + (if (hasMiniPlayer) miniPlayerHeight else 0f) else padding.calculateBottomPadding().value
        // contentPadding is passed to LibraryNavGraph, and bottomPadding is also passed on its
        // own, so both share one bottom value.
        val contentPadding = PaddingValues(top = padding.calculateTopPadding(), bottom = bottomPadding.dp)
        val modifier = Modifier
        val fillMaxSize = Modifier.fillMaxSize()

        // Outer box: background, content row and overlays
        Box(fillMaxSize) {
            AppBackground(fillMaxSize)

            // Row: optional side bar plus the navigation content
            Row(fillMaxSize) {
                // The side bar appears only in the expanded layout. In the compact layout the content
                // gets the whole row.
                if (expanded) {
                    val sidebarColor = Color.Black
                    NavigationRail(
                        modifier.background(sidebarColor), sidebarColor,
                        content = SidebarContent(userInfo, title, appNavigator, isLoading) as @Composable ColumnScope.() -> Unit,
                    )
                }
                Box(modifier.weight(1.0f).then(fillMaxSize)) {
                    val startRoute = NavItem.Home.route
                    // The same screenScope reaches the nav graph and PlayerAction.
                    val screenScope = this@LibraryScreenContent.scope
                    NavHost(
                        appNavigator, startRoute, fillMaxSize,
                        builder = AppNavHost(
                            library, contentPadding, itemCount, subtitle, description, url, onClick, appNavigator,
                            player, screenScope, repository, context, musicRepository, launcher, query, explore,
                            snackbar, userInfo, isMenuOpen, bottomPadding, settings, downloadState, onOpenPlaylist,
                            onOpenSettings, onOpenArtist, showAbout, showAudioEffects,
                        ),
                    )
                }
            }

            // Unlike hasMiniPlayer, this check does not require a current track. It needs only the
            // expanded layout and the top bar.
            if (expanded && showTopBar) {
                val miniPlayerModifier = modifier.align(Alignment.BottomCenter).padding(start = if (expanded) 80.dp else 0.dp)
                val openNowPlaying = NavigationActions(appNavigator, 13)
                val playerAction = PlayerAction(player, scope, snackbar, musicRepository, 1)
                MiniPlayer(
                    player, { openNowPlaying() }, miniPlayerModifier, playerAction,
                    { NavigationActions(appNavigator, 2)() },
                )
            }

            // The voice button (the first commit's VoiceButton, here VoiceSearchButton) sits at the
            // bottom end, 12 above the scaffold's bottom bar, outside the account route, the
            // expanded layout (whose side bar has its own) and while [voiceHidden] (now playing);
            // a tap toggles listening. Astrinha's overlay (VoiceListeningOverlay there) shows while
            // it listens, and a failure's message until it is dismissed: the text heard so far,
            // else the message or the status.
            if (!voiceHidden && route != "account" && !expanded) {
                val buttonBottom = padding.calculateBottomPadding() + 12.dp
                VoiceSearchButton(userInfo.launch, userInfo.listening, modifier.align(Alignment.BottomEnd).padding(end = 12.dp, bottom = buttonBottom), 62.dp)
            }
            MusicHelpers.AstrinhaOverlay(
                userInfo.listening || userInfo.lastError != null, userInfo.partialText, userInfo.lastError ?: userInfo.statusHint, userInfo.cancel,
            )

            // Now playing's "more" button shows the About dialog and its settings button the
            // audio effects, over the playback settings; each closes through its own flag.
            if (showAbout.value) {
                AboutDialog(SetFlagLambda(showAbout, 9))
            }
            if (showAudioEffects.value) {
                val prefs = playbackPrefs.value
                AudioEffectDialog(settings, prefs?.eq ?: AudioEffectMode.Off, prefs != null && prefs.loudness, SetFlagLambda(showAudioEffects, 10))
            }
        }
    }

    companion object {
        /** The height that the expanded layout keeps free under the content for the mini-player. */
        const val miniPlayerHeight = 90f
    }
}
