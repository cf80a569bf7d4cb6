package site.selmetec.music

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.al_2
import compat.ResponseBodyConverter
import composition.ComposableContent
import edgetoedge.BarsApi21
import edgetoedge.BarsApi26
import edgetoedge.BarsApi28
import edgetoedge.BarsApi29
import edgetoedge.BarsApi30
import edgetoedge.SystemBarScrims
import edgetoedge.SystemBarStyle
import edgetoedge.SystemBarStyles
import intents.extractPlaylistToken
import layout.LayoutParamsHolder
import listeners.SystemBarsListener
import platform.EdgeToEdgeApi31
import app.startup.ScreenContent
import state.EqualityPolicies
import state.MutableValue
import state.StateFactory
import systembars.SystemBarsImpl
import viewtree.SavedStateOwners
import views.NavItemKey

class MainActivity : ComponentActivity() {

    var keepSplashOnScreen = true

    /**
     * Holds the value parsed from the most recent launch intent.
     */
    private val intentState: MutableValue<String?> =
        StateFactory.mutableValueOf(null, EqualityPolicies.structural)

    override fun onCreate(savedInstanceState: Bundle?) {
        val platformVersion = android.os.Build.VERSION.SDK_INT
        // Edge-to-edge and the insets listener are set up before super.onCreate runs.
        val edgeToEdge = if (platformVersion >= android.os.Build.VERSION_CODES.S) {
            EdgeToEdgeApi31(this)
        } else {
            ResponseBodyConverter(this)
        }
        edgeToEdge.enableEdgeToEdge()
        edgeToEdge.setInsetsListener(SystemBarsListener(this, 1))

        super.onCreate(savedInstanceState)

        val detectDarkMode = SystemBarStyles.darkModeDetector
        val statusBarStyle = SystemBarStyle(0, 0, detectDarkMode)
        val navigationBarStyle = SystemBarStyle(
            SystemBarScrims.lightScrim,
            SystemBarScrims.darkScrim,
            detectDarkMode,
        )

        val decorView = window.decorView
        // Both flags come from the same detector and resources, so they always agree.
        val statusBarIsDark = detectDarkMode(decorView.resources)
        val navigationBarIsDark = detectDarkMode(decorView.resources)

        // Checks run from newest to oldest, so the first match is the highest implementation the
        // SDK level supports.
        val systemBars: SystemBarsImpl = when {
            platformVersion >= Build.VERSION_CODES.R -> BarsApi30()
            platformVersion >= Build.VERSION_CODES.Q -> BarsApi29()
            platformVersion >= Build.VERSION_CODES.P -> BarsApi28()
            platformVersion >= Build.VERSION_CODES.O -> BarsApi26()
            else -> BarsApi21()
        }
        systemBars.applyEdgeToEdgeMode(
            statusBarStyle,
            navigationBarStyle,
            window,
            decorView,
            statusBarIsDark,
            navigationBarIsDark,
        )

        systemBars.fitWindowContent(window)

        // onNewIntent repeats this, so intentState always reflects the latest launch intent.
        intentState.value = intent.extractPlaylistToken()

        val container = (application as AstraApplication).container
        val snapshot = container.mobileServices
        val identity = container.identityPrefs
        val profile = container.mirrorConfig

        val screenContent = ComposableContent(
            -1154254762,
            ScreenContent(this, container, snapshot, identity, profile, 1),
            true,
        )

        val contentResolver = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // If the content root's first child is already a NavItemKey, it is reused and only its
        // content is replaced.
        val previous = contentResolver.getChildAt(0) as? NavItemKey

        val screen = if (previous != null) {
            previous
        } else {
            val newScreen = NavItemKey(this)
            newScreen
        }

        screen.setParentCompositionContext(null)
        screen.setContent(screenContent)

        // Owner setup and setContentView run only for a newly created screen. A reused one is
        // already attached.
        if (previous == null) {
            // Attach this activity as the decor view's view-tree owners where none are set yet.
            val decorView2 = window.decorView
            if (al_2.g(decorView2) == null) {
                al_2.k(decorView2, this)
            }
            if (al_2.h(decorView2) == null) {
                al_2.l(decorView2, this)
            }
            if (SavedStateOwners.findSavedStateOwner(decorView2) == null) {
                SavedStateOwners.setSavedStateOwner(decorView2, this)
            }

            setContentView(screen, LayoutParamsHolder.defaultParams)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    // Intents
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent returning this intent rather than the one that first launched the
        // activity.
        setIntent(intent)
        intentState.value = intent.extractPlaylistToken()
    }
}
