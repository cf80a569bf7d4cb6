package app.playback

import android.content.Context
import app.cache.AudioEffectMode
import app.cache.ExploreCacheStore
import app.cache.MusicRepository
import app.cache.PlaybackPrefs
import app.cache.SettingsStore
import app.cache.SourceRepository
import app.components.MiniPlayer
import app.components.StateSetter
import app.ui.flow.AppNavigator
import app.flow.NavigateAction
import app.home.HomeUiState
import app.overlay.VoiceListeningOverlay
import app.player.PlaybackController
import app.sidebar.SidebarContent
import app.speech.SpeechLevel
import app.ui.AboutDialog
import app.ui.AppBackground
import app.ui.AudioEffectDialog
import app.voice.VoiceInputState
import app.widgets.VoiceButton
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.TrackDto

class LibraryScreenContent(
    val showTopBar: Boolean,
    val expanded: Boolean,
    val currentTrack: ao.cz_2<TrackDto?>,
    val navigator: PlaybackController,
    val isCompact: Boolean,
    val route: String,
    val userInfo: VoiceInputState,
    val playerState: SettingsStore,
    val title: String,
    val appNavigator: AppNavigator,
    val isLoading: ao.bb_2<Boolean>,
    val library: HomeUiState,
    val itemCount: Int,
    val subtitle: String,
    val description: String,
    val url: String,
    val onClick: () -> Unit,
    scope: H0.d_2,
    val repository: SourceRepository,
    val context: Context,
    val musicRepository: MusicRepository,
    val launcher: e.g_2<*, *>,
    val query: String,
    val explore: ExploreCacheStore,
    val showFab: al.h1_2,
    val isMenuOpen: ao.bb_2<Boolean>,
    val downloadState: (Any?) -> Unit,
    val onOpenPlaylist: (Any?) -> Unit,
    val onOpenSettings: () -> Unit,
    val onOpenArtist: (Any?) -> Unit,
    val showAbout: ao.bb_2<Boolean>,
    val showAudioEffects: ao.bb_2<Boolean>,
    val playbackPrefs: ao.cz_2<PlaybackPrefs?>,
) : (z.ap_2, ao.m_2, Int) -> Unit {
    val scope: CoroutineScope = scope

    override operator fun invoke(
        padding: z.ap_2,
        composer: ao.m_2,
        changed: Int,
    ) {
        val composerImpl = composer as ao.q_2
        val flags = if (changed and 0xe == 0) changed or (if (composerImpl.g(padding)) 4 else 2) else changed
        if (flags and 0x5b == 18 && composerImpl.ag()) {
            composerImpl.au()
        } else {
            // hasMiniPlayer is true only when the top bar is shown and a current track exists.
            val hasMiniPlayer = showTopBar && currentTrack.value as TrackDto? != null
            composerImpl.az(1596175702)
            val insets = z.d_2.e(composerImpl)
            composerImpl.t(false)
            val bottomInset = (composerImpl.m(bw.bl_2.e) as cq.b_2).ag(insets.e.e().d)
            // In the expanded layout the bottom padding is the converted inset plus
            // miniPlayerHeight while a mini player is shown; otherwise padding.a() is used
            // unchanged.
            val bottomPadding = if (expanded) bottomInset + (if (hasMiniPlayer) miniPlayerHeight else 0f) else padding.a()
            // contentPadding is passed to LibraryNavGraph, and bottomPadding is also passed on its
            // own, so both share one bottom value.
            val contentPadding = androidx.compose.foundation.layout.a_2.b(padding.d(), bottomPadding, 5)
            val modifier = ba.k_2.b
            val fillMaxSize = androidx.compose.foundation.layout.d_2.c

            // Outer box: background, content row and overlays
            composerImpl.az(733328855)
            val topStart = ba.b_2.h
            val boxPolicy = z.p_2.c(topStart, false, composerImpl)
            composerImpl.az(-1323940314)
            val boxHash = composerImpl.ap_3
            val boxLocals = composerImpl.p()
            val nodeFactory = bv.i_2.b
            val boxContent = bt.ba_2.i(fillMaxSize)
            // validApplier is computed once here and reused for the row and the content box below,
            // so all three layouts run the same check.
            val validApplier = composerImpl.a is ao.d_2
            if (!validApplier) {
                ao.r_2.ag()
            }
            composerImpl.bc()
            if (composerImpl.ao_3) {
                composerImpl.o(nodeFactory)
            } else {
                composerImpl.bo()
            }
            val setMeasurePolicy = bv.i_2.e
            ao.r_2.`as`(composerImpl, boxPolicy, setMeasurePolicy)
            val setLocals = bv.i_2.d
            ao.r_2.`as`(composerImpl, boxLocals, setLocals)
            val setHash = bv.i_2.f
            if (composerImpl.ao_3 || composerImpl.ap() != boxHash) {
                okio.a_2.g(boxHash, composerImpl, boxHash, setHash)
            }
            okio.a_2.h(0, boxContent, ao.cf_2(composerImpl), composerImpl, 2058660585)
            val boxScope = androidx.compose.foundation.layout.b_2.a
            AppBackground(fillMaxSize, null, composerImpl, 6, 2)

            // Row: optional side bar plus the navigation content
            composerImpl.az(693286680)
            val rowPolicy = z.av_2.a(z.k_2.a, ba.b_2.q, composerImpl)
            composerImpl.az(-1323940314)
            val rowHash = composerImpl.ap_3
            val rowLocals = composerImpl.p()
            val rowContent = bt.ba_2.i(fillMaxSize)
            if (!validApplier) {
                ao.r_2.ag()
            }
            composerImpl.bc()
            if (composerImpl.ao_3) {
                composerImpl.o(nodeFactory)
            } else {
                composerImpl.bo()
            }
            ao.r_2.`as`(composerImpl, rowPolicy, setMeasurePolicy)
            ao.r_2.`as`(composerImpl, rowLocals, setLocals)
            if (composerImpl.ao_3 || composerImpl.ap() != rowHash) {
                okio.a_2.g(rowHash, composerImpl, rowHash, setHash)
            }
            okio.a_2.h(0, rowContent, ao.cf_2(composerImpl), composerImpl, 2058660585)
            val rowScope = z.aw_2.a
            composerImpl.az(-1333632243)
            // The side bar appears only in the expanded layout. In the compact layout the content
            // gets the whole row.
            if (expanded) {
                val sidebarColor = bg.r_2.b
                val sidebarModifier = androidx.compose.foundation.a_2.b(modifier, sidebarColor, bg.ai_2.a)
                al.H_2.a(
                    sidebarModifier, sidebarColor, 0L, null, null,
                    aw.f_2.b(composerImpl, 1357300574, SidebarContent(userInfo, title, appNavigator, isLoading)),
                    composerImpl, 196662,
                )
            }
            composerImpl.t(false)
            val contentModifier = z.aw_2.a(rowScope, modifier, 1.0f).then(fillMaxSize)
            composerImpl.az(733328855)
            val contentPolicy = z.p_2.c(topStart, false, composerImpl)
            composerImpl.az(-1323940314)
            val contentHash = composerImpl.ap_3
            val contentLocals = composerImpl.p()
            val navContent = bt.ba_2.i(contentModifier)
            if (!validApplier) {
                ao.r_2.ag()
            }
            composerImpl.bc()
            if (composerImpl.ao_3) {
                composerImpl.o(nodeFactory)
            } else {
                composerImpl.bo()
            }
            ao.r_2.`as`(composerImpl, contentPolicy, setMeasurePolicy)
            ao.r_2.`as`(composerImpl, contentLocals, setLocals)
            if (composerImpl.ao_3 || composerImpl.ap() != contentHash) {
                okio.a_2.g(contentHash, composerImpl, contentHash, setHash)
            }
            okio.a_2.h(0, navContent, ao.cf_2(composerImpl), composerImpl, 2058660585)
            val startRoute = Screen.Home.route
            // This value was passed in as H0.d_2 and stored as CoroutineScope, so the cast back
            // always holds. The same screenScope reaches the nav graph, PlayerAction and
            // ScopedNavAction.
            val screenScope = this.scope as H0.d_2
            a.a_2.l(
                appNavigator, startRoute, fillMaxSize, null, null, null, null, null, null,
                LibraryNavGraph(
                    library, contentPadding, itemCount, subtitle, description, url, onClick, appNavigator,
                    navigator, screenScope, repository, context, musicRepository, launcher, query, explore,
                    showFab, userInfo, isMenuOpen, bottomPadding, playerState, downloadState, onOpenPlaylist,
                    onOpenSettings, onOpenArtist, showAbout, showAudioEffects,
                ),
                composerImpl, 440,
            )
            okio.a_2.j(composerImpl, false, true, false, false)
            okio.a_2.j(composerImpl, false, true, false, false)

            composerImpl.az(-1512308482)
            val empty = ao.l.a
            // Unlike hasMiniPlayer, this check does not require a current track. It needs only the
            // expanded layout and the top bar.
            if (expanded && showTopBar) {
                val miniPlayerModifier = androidx.compose.foundation.layout.a_2.l(
                    z.bh_2.b(boxScope.align(modifier, ba.b_2.o)),
                    if (expanded) 80f else 0f, 0f, 0f, 0f, 14,
                )
                val openNowPlaying = NavigateAction(appNavigator, 13)
                val playerAction = PlayerAction(navigator, screenScope, showFab, musicRepository, 1)
                composerImpl.az(-1512290768)
                // A StateSetter is built only when the value read back is the empty marker ao.l.a.
                // Otherwise the instance stored earlier is reused, so MiniPlayer keeps getting the
                // same callback object.
                var showAboutAction = composerImpl.ap()
                if (showAboutAction === empty) {
                    showAboutAction = StateSetter(showAbout, 11)
                    composerImpl.bl(showAboutAction)
                }
                val onShowAbout = showAboutAction as () -> Unit
                // This step follows the same rule as the About action. A new StateSetter for
                // showAudioEffects is made only when the read returns the empty marker.
                var showEffectsAction = G.e_2.e(composerImpl, false, -1512288981)
                if (showEffectsAction === empty) {
                    showEffectsAction = StateSetter(showAudioEffects, 12)
                    composerImpl.bl(showEffectsAction)
                }
                val onShowEffects = showEffectsAction as () -> Unit
                composerImpl.t(false)
                MiniPlayer(
                    navigator, openNowPlaying, miniPlayerModifier, playerAction, onShowAbout, onShowEffects,
                    ScopedNavAction(screenScope, showFab, appNavigator, 4), composerImpl, 221192, 0,
                )
            }
            composerImpl.t(false)

            composerImpl.az(-1512274252)
            // The voice button and its hint appear only in a non-compact, non-expanded layout
            // outside the "account" route.
            if (!isCompact && route != "account" && !expanded) {
                val trackShown = showTopBar && currentTrack.value as TrackDto? != null
                val buttonBottom: Float
                // Because expanded is false here, only the middle branch can run, and buttonBottom
                // is always padding.a() + 12. For example, a padding of 56 puts the button at 68.
                if (expanded && trackShown) {
                    buttonBottom = 96f
                } else if (!expanded) {
                    buttonBottom = padding.a() + 12
                } else {
                    buttonBottom = 28f
                }
                // The hint shows while isLoading is true. It hides as soon as listening starts.
                val hintVisible = isLoading.value && !userInfo.isListening
                val bottomEnd = ba.b_2.p
                // The hint sits 66 above the button's bottom offset and 10 from the end, against
                // the button's 12. With buttonBottom at 68, the hint bottom is 134.
                val hintModifier = androidx.compose.foundation.layout.a_2.l(
                    boxScope.align(modifier, bottomEnd), 0f, 0f, 10f, buttonBottom + 66, 3,
                )
                // Voice hint bubble slides and fades in above the voice button
                val fadeIn = t.w_2.a(null, 3)
                val enterSpec = u.d_2.p(0f, 400f, cq.i_2(be.z_2.b(1, 1)), 1)
                // Enter and exit use matching specs, so the hint slides out the same way it came
                // in.
                val slideIn = t.ak_2(ao.aw_2(4, SlideOffsets.slideIn), enterSpec)
                val enter = fadeIn.a(t.ac_2(t.am_2(null, slideIn, null, null, false, null, 61)))
                val fadeOut = t.w_2.b(null, 3)
                val exitSpec = u.d_2.p(0f, 400f, cq.i_2(be.z_2.b(1, 1)), 1)
                val slideOut = t.ak_2(ao.aw_2(5, SlideOffsets.slideOut), exitSpec)
                androidx.compose.animation.a_2.b(
                    hintVisible, hintModifier, enter,
                    fadeOut.a(t.ad_2(t.am_2(null, slideOut, null, null, false, null, 61))),
                    null, LibraryScreenSingletons.voiceHint, composerImpl, 200064,
                )
                composerImpl.az(-1512169344)
                val userInfoChanged = composerImpl.g(userInfo)
                var voiceAction = composerImpl.ap()
                // This action is rebuilt whenever userInfoChanged is true or nothing has been
                // stored yet. That way VoiceToggle never holds an earlier userInfo. The
                // StateSetter actions are built only once.
                if (userInfoChanged || voiceAction === empty) {
                    voiceAction = VoiceToggle(userInfo, isLoading, 1)
                    composerImpl.bl(voiceAction)
                }
                val onVoiceClick = voiceAction as () -> Unit
                composerImpl.t(false)
                val voiceModifier = androidx.compose.foundation.layout.a_2.l(
                    boxScope.align(modifier, bottomEnd), 0f, 0f, 12f, buttonBottom, 3,
                )
                VoiceButton(onVoiceClick, userInfo.isListening, voiceModifier, 62f, composerImpl, 3072)
            }
            composerImpl.t(false)
            val recognizedText = userInfo.recognizedText
            // The final recognizedText wins. While it is null, the partial text is shown instead,
            // so the overlay can update during speech.
            val overlayText = recognizedText ?: userInfo.partialText
            val level = userInfo.level as SpeechLevel
            VoiceListeningOverlay(userInfo.isListening, userInfo.isProcessing, overlayText, level, composerImpl, 0)

            composerImpl.az(-1512148756)
            // The dialog stays shown while showAbout is true. Its dismiss callback is a separate
            // StateSetter variant from the one that opens it.
            if (showAbout.value) {
                composerImpl.az(-1512145007)
                var hideAboutAction = composerImpl.ap()
                if (hideAboutAction === empty) {
                    hideAboutAction = StateSetter(showAbout, 9)
                    composerImpl.bl(hideAboutAction)
                }
                val onDismissAbout = hideAboutAction as () -> Unit
                composerImpl.t(false)
                AboutDialog(onDismissAbout, composerImpl, 6)
            }
            composerImpl.t(false)

            composerImpl.az(-1512142288)
            if (showAudioEffects.value) {
                val prefs = playbackPrefs.value
                // With no prefs loaded, the dialog opens in mode Off with enabled false.
                val mode = prefs?.mode ?: AudioEffectMode.Off
                val currentPrefs = playbackPrefs.value
                // enabled needs non-null prefs whose enabled flag is set. Null prefs count as
                // disabled.
                val enabled = currentPrefs != null && currentPrefs.enabled
                composerImpl.az(-1512132308)
                var hideEffectsAction = composerImpl.ap()
                if (hideEffectsAction === empty) {
                    hideEffectsAction = StateSetter(showAudioEffects, 10)
                    composerImpl.bl(hideEffectsAction)
                }
                val onDismissEffects = hideEffectsAction as () -> Unit
                composerImpl.t(false)
                AudioEffectDialog(playerState, mode, enabled, onDismissEffects, composerImpl, 3080)
            }
            okio.a_2.j(composerImpl, false, false, true, false)
            composerImpl.t(false)
        }
    }
}
