package site.selmetec.music

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.Choreographer
import android.view.DisplayEventReceiver
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import app.cache.exploreCacheStore
import app.cache.homeCacheStore
import app.cache.offlineStore
import app.cache.playbackDataStore
import app.cache.sessionDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import stubs.AstraStubServer
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDisplayEventReceiver
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Drives the app as a user would: points its bootstrap setting and stored server at the server
 * replacement in stubs/ (one per test run), launches MainActivity, reads the screen's texts, clicks
 * and types.
 *
 * The app's stores are process-wide, as on a phone, so each driver starts from a fresh install's
 * data: only the server setting and the device id stay. With [session], a user is already logged
 * in. With [offline], the app's server settings point at a port where nothing answers, and the home
 * cache that the last run left stays. With [silent], they point at a port that takes connections and
 * never answers, so the start-up waits. With [restart], every store stays as the last run left it:
 * the app is started again. With [intent], MainActivity is launched with it (a link, say). The
 * device has looked for an app update within the last 12 hours, so the update dialog stays away,
 * unless [updateCheck]. With [secure], the app talks to the server over HTTPS (see
 * [trustServerCertificate]).
 */
class AppDriver(
    session: Pair<String, String>? = null, offline: Boolean = false, silent: Boolean = false, restart: Boolean = false,
    intent: Intent? = null, updateCheck: Boolean = false, secure: Boolean = false,
) {
    val server: AstraStubServer get() = shared
    val app = RuntimeEnvironment.getApplication() as AstraApplication

    init {
        // The app finds its server through the bootstrap setting; the stored server starts there too.
        val url = if (silent) "http://127.0.0.1:${silentServer.localPort}"
            else if (offline) java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" } else if (secure) server.httpsUrl else server.url
        app.getSharedPreferences("astra_bootstrap", Context.MODE_PRIVATE).edit().putString("url", "$url/bootstrap.php").commit()
        app.getSharedPreferences("astra_app_update", Context.MODE_PRIVATE).edit().apply {
            if (updateCheck) remove("last_check_ms") else if (!restart) putLong("last_check_ms", System.currentTimeMillis())
        }.commit()
        val serverKey = stringPreferencesKey("server")
        val deviceKey = stringPreferencesKey("device_id")
        if (!restart) runBlocking {
            app.sessionDataStore.edit { prefs ->
                prefs.asMap().keys.filter { it != serverKey && it != deviceKey }.forEach { prefs.remove(it) }
                prefs[serverKey] = url
            }
            for (store in listOf(app.homeCacheStore, app.exploreCacheStore, app.offlineStore, app.playbackDataStore)) {
                if (!offline || store != app.homeCacheStore) store.edit { it.clear() }
            }
            session?.let { (user, password) -> app.container.sessionRepository.saveSettings(url, user, password) }
        }
        // FileProvider keeps each authority's roots in a static map, which outlives a test's app
        // directories under Robolectric: a fresh install starts without them.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    val activity: MainActivity get() = controller.get()

    /**
     * Closes the activity and lets pending frames run, so that the next test's app starts on a
     * quiet main thread (Compose's frame dispatcher outlives a test). The settings go back to the
     * server replacement: the next test's app checks the stored server as it starts, before its
     * driver writes the settings, and on a server that never answers that check ends only after a
     * minute and a half, storing that server over a later test's.
     */
    fun finish() {
        controller.pause().stop().destroy()
        settle(300)
        app.getSharedPreferences("astra_bootstrap", Context.MODE_PRIVATE).edit().putString("url", "${server.url}/bootstrap.php").commit()
        runBlocking { app.container.sessionRepository.saveServerUrl(server.url) }
    }

    /** Lets the main thread, the frame clock and the background work move on for about [millis]. */
    fun settle(millis: Long = 200) {
        val end = System.currentTimeMillis() + millis
        do {
            mainFrame()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            // Robolectric draws nothing, and Compose lays out changed content on its draw pass.
            roots().forEach { it.measureAndLayoutForTest() }
            Thread.sleep(4)
        } while (System.currentTimeMillis() < end)
    }

    /**
     * With Robolectric's choreographer paused, one vsync serves the first display receiver that
     * listens, and ExoPlayer's frame-release thread can take the main thread's: hand the main
     * thread the frame it asked for.
     */
    private fun mainFrame() {
        if (!ShadowChoreographer.isPaused()) return
        val choreographer = Choreographer.getInstance()
        fun Any.field(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }.get(this)
        if (choreographer.field(Choreographer::class.java, "mFrameScheduled") != true) return
        val receiver = choreographer.field(Choreographer::class.java, "mDisplayEventReceiver")!!
        val ptr = receiver.field(DisplayEventReceiver::class.java, "mReceiverPtr") as Long
        val registry = ShadowDisplayEventReceiver::class.java.getDeclaredField("nativeObjRegistry").apply { isAccessible = true }.get(null)
        val native = registry.javaClass.getMethod("getNativeObject", Long::class.javaPrimitiveType).invoke(registry, ptr)
        native.javaClass.getDeclaredMethod("doVsync").apply { isAccessible = true }.invoke(native)
    }

    /** Waits until [text] is on screen, up to [timeoutMs]. */
    fun waitFor(text: String, timeoutMs: Long = 15_000): Boolean = waitUntil(timeoutMs) { texts().any { it.contains(text) } }

    /** Lets the app run until [done] holds, up to [timeoutMs]; says whether it came to hold. */
    fun waitUntil(timeoutMs: Long = 15_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            if (done()) return true
            settle(100)
        }
        println("Waited in vain at " + Throwable().stackTrace.first { !it.className.startsWith(AppDriver::class.java.name) } + "; on screen: " + runCatching { texts() }.getOrNull())
        return false
    }

    /** The Compose roots of every window (the activity's, and a dialog's over it). */
    private fun roots(): List<ViewRootForTest> {
        fun find(v: View): ViewRootForTest? = v as? ViewRootForTest
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        return views.filterIsInstance<View>().mapNotNull(::find).ifEmpty { listOfNotNull(find(activity.window.decorView)) }
    }

    fun nodes(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        roots().forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    private fun SemanticsNode.strings(): List<String> =
        (config.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)))
            .map(AnnotatedString::text) + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** The visible texts, in screen order. */
    fun texts(): List<String> = nodes().flatMap { it.strings() }.filter { it.isNotBlank() }

    /** Clicks the nearest clickable node that holds [text]. */
    fun click(text: String) {
        val target = nodes().first { n -> n.strings().any { it == text } }
        var n: SemanticsNode? = target
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        checkNotNull(n?.config?.getOrNull(SemanticsActions.OnClick)) { "nothing clickable holds $text" }.action!!.invoke()
        settle()
    }

    /** Types [value] into the field labelled [label]. */
    fun type(label: String, value: String) {
        fun SemanticsNode.all(): List<String> = strings() + children.flatMap { it.all() }
        val field = nodes().first { n -> n.config.getOrNull(SemanticsActions.SetText) != null && n.all().any { it == label } }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle()
    }

    companion object {
        val shared: AstraStubServer by lazy { AstraStubServer.start() }

        /**
         * Makes this JVM trust the server's HTTPS certificate (as a phone trusts its server's); call
         * it before the app starts (@BeforeClass), since the app's HTTP client reads the trust when
         * built, and [distrustServerCertificate] after.
         */
        fun trustServerCertificate() {
            System.setProperty("javax.net.ssl.trustStore", shared.trustStore.path)
            System.setProperty("javax.net.ssl.trustStorePassword", "stubpass")
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        }

        fun distrustServerCertificate() {
            listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType").forEach(System::clearProperty)
        }
        private val silentServer by lazy { java.net.ServerSocket(0) }
    }

    /** Draws the window into [file] as a PNG. */
    fun screenshot(file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
