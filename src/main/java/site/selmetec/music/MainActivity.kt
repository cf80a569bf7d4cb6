/*
 * Sets up the app's activity: it keeps the splash screen while firstLaunch is true, gives the
 * status and navigation bars styles that follow the night-mode flag, and hosts a Compose tree
 * built from ScreenContent with the app container's dependencies. The value
 * MusicHelpers.extractPlaylistToken reads from each launch or new intent goes into launchState, so
 * the composition can observe it. A ComposeView already at the content root is reused; otherwise a
 * new one is attached once the view-tree owners are set.
 */
package site.selmetec.music

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.platform.ComposeView
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import app.startup.ScreenContent
import app.ui.util.MusicHelpers

class MainActivity : ComponentActivity() {

    /**
     * The splash keep-on-screen condition reads this on each check, so the splash stays up until
     * it becomes false.
     */
    var firstLaunch = true

    /**
     * Holds the value parsed from the most recent launch intent.
     */
    val launchState: MutableState<String?> =
        mutableStateOf(null, structuralEqualityPolicy())

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate runs and stays while firstLaunch.
        val splashScreen = installSplashScreen()
        splashScreen.setKeepOnScreenCondition { firstLaunch }

        super.onCreate(savedInstanceState)

        // True only when the night bits of uiMode equal UI_MODE_NIGHT_YES; both bar styles use it
        // to pick their dark variant.
        val detectDarkMode = { resources: Resources ->
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }
        val statusBarStyle = SystemBarStyle.auto(0, 0, detectDarkMode)
        val navigationBarStyle = SystemBarStyle.auto(
            Color.argb(0xe6, 0xFF, 0xFF, 0xFF),
            Color.argb(0x80, 0x1b, 0x1b, 0x1b),
            detectDarkMode,
        )
        enableEdgeToEdge(statusBarStyle, navigationBarStyle)

        launchState.value = MusicHelpers.extractPlaylistToken(intent)

        // The cast needs the manifest's application class to be AstraApplication. Container is
        // lateinit and is set in that class's onCreate, which runs before any activity's onCreate.
        val container = (application as AstraApplication).container
        val snapshot = container.musicRepository
        val identity = container.homeCache
        val profile = container.musicRepository

        val screenContent = composableLambdaInstance(
            -1154254762,
            true,
            ScreenContent(this, container, snapshot, identity, profile, 1),
        )

        val contentResolver = window.decorView.findViewById<ViewGroup>(android.R.id.content)!!
        // If the content root's first child is already a ComposeView, it is reused and only its
        // content is replaced.
        val previous = contentResolver.getChildAt(0) as? ComposeView

        val screen = if (previous != null) {
            previous
        } else {
            val newScreen = ComposeView(this)
            newScreen
        }

        // With no explicit parent context, the view takes its composition context from its window
        // once attached.
        screen.setParentCompositionContext(null)
        screen.setContent(screenContent as @Composable () -> Unit)

        if (previous == null) {
            // Attach this activity as the decor view's view-tree owners where none are set yet.
            val decorView2 = window.decorView
            if (decorView2.findViewTreeLifecycleOwner() == null) {
                decorView2.setViewTreeLifecycleOwner(this)
            }
            if (decorView2.findViewTreeViewModelStoreOwner() == null) {
                decorView2.setViewTreeViewModelStoreOwner(this)
            }
            if (decorView2.findViewTreeSavedStateRegistryOwner() == null) {
                decorView2.setViewTreeSavedStateRegistryOwner(this)
            }

            // The view is added under the content root, the same place the reuse check reads child
            // 0 from.
            setContentView(screen, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    // Intents
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this intent rather than the launch one.
        setIntent(intent)
        // Under the structural policy, readers recompose only when the new value differs by
        // equals.
        launchState.value = MusicHelpers.extractPlaylistToken(intent)
    }
}
