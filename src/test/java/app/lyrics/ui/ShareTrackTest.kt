/*
 * Checks the share sheet's channels by the intents they start. Two tests tap tiles on a real
 * now-playing screen; the rest run ShareTargetLambda directly, each with its own busy and sheet
 * states. install fakes a target app in Robolectric's package manager, and started and tile read
 * the activity that the shadow application recorded. assertCard checks that the card's URI comes
 * from the FileProvider and names a non-empty JPEG under cache/share. nextStartedActivity removes
 * what it returns, so each intent is read once.
 */
package app.lyrics.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import site.selmetec.music.AppDriver
import site.selmetec.music.data.model.TrackDto
import java.io.File

/** A track's "Compartilhar" sheet: its card to WhatsApp or to Stories, the generic share. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ShareTrackTest {
    private var driver: AppDriver? = null
    /**
     * The directly run share lambdas launch their work in this scope; finish cancels it before the
     * driver finishes, so no share work keeps running past the test.
     */
    private val scope = MainScope()

    @After
    fun finish() {
        scope.cancel()
        driver?.finish()
    }

    /** Puts the app [pkg] on the phone, with an activity that takes [action] for images. */
    private fun AppDriver.install(pkg: String, action: String = Intent.ACTION_SEND) {
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply { packageName = pkg })
        val component = ComponentName(pkg, "$pkg.Share")
        packages.addActivityIfNotPresent(component)
        // The filter takes the given action with an image MIME type and the default category,
        // which implicit activity resolution needs, so an image intent with that action resolves
        // to this package.
        packages.addIntentFilterForActivity(component, IntentFilter(action).apply { addDataType("image/*"); addCategory(Intent.CATEGORY_DEFAULT) })
    }

    private fun AppDriver.started(timeoutMs: Long = 10_000): Intent? {
        var started: Intent? = null
        // Polls until an activity is recorded. Because nextStartedActivity removes it, the intent
        // is kept in started as soon as it is seen, and null comes back on timeout.
        waitUntil(timeoutMs) { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        return started
    }

    /** The card ShareRenderer wrote: a JPEG under cache/share, handed out by the app's FileProvider. */
    private fun AppDriver.assertCard(uri: Uri, prefix: String) {
        assertEquals("site.selmetec.music.fileprovider", uri.authority)
        assertEquals("share", uri.pathSegments[0])
        assertTrue(uri.toString(), uri.lastPathSegment!!.startsWith(prefix))
        // The URI's last segment must name a file with some length under the app's cache/share
        // directory, which shows that the card was actually written.
        assertTrue(File(app.cacheDir, "share/" + uri.lastPathSegment).length() > 0)
    }

    /** Opens now playing's share sheet and taps [channel]. */
    private fun AppDriver.shareTo(channel: String) {
        // The second of now playing's six icon buttons opens the share sheet.
        press(buttonRow(6)[1])
        assertTrue(waitFor("A arte com capa, logo e Astrinha é gerada automaticamente"))
        assertTrue(texts().containsAll(listOf("Compartilhar", "Vidro • Lua Serena", "Instagram", "Facebook", "WhatsApp", "Mais")))
        // Drops activities recorded earlier, so started sees only what this tap starts.
        shadowOf(app).clearNextStartedActivities()
        click(channel)
    }

    @Test
    fun theTracksCardGoesToWhatsAppFromNowPlaying() {
        val app = openNowPlayingOnVidro().also { driver = it }
        app.install("com.whatsapp")
        app.shareTo("WhatsApp")
        val send = app.started()!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.whatsapp", send.`package`)
        assertEquals("image/jpeg", send.type)
        assertEquals("🎧 Vidro — Lua Serena\nOuvindo no ASTRA MUSIC", send.getStringExtra(Intent.EXTRA_TEXT))
        app.assertCard(send.getParcelableExtra(Intent.EXTRA_STREAM)!!, "astra_story_")
        // The receiving app needs the read grant to open the FileProvider URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // A successful share closes the sheet.
        assertFalse(app.texts().contains("A arte com capa, logo e Astrinha é gerada automaticamente"))
    }

    @Test
    fun withoutTheTargetAppTheSheetSaysSoAndNothingStarts() {
        val app = openNowPlayingOnVidro().also { driver = it }
        app.shareTo("Facebook")
        assertTrue(app.waitFor("Facebook não está instalado neste aparelho."))
        app.shareTo("WhatsApp")
        assertTrue(app.waitFor("WhatsApp ou WhatsApp Business não está instalado neste aparelho."))
        // Neither refusal starts an activity.
        assertNull(shadowOf(app.app).nextStartedActivity)
    }

    /**
     * This is a getter, so each use builds a fresh track. Its 167 s duration is what the generic
     * text shows as 2:47 (2 × 60 + 47), and the cover comes from the shared test server.
     */
    private val vidro get() = TrackDto(
        trackId = "t1", title = "Vidro", artist = "Lua Serena", duration = 167,
        cover = "${AppDriver.shared.url}/catalog-cover.php?kind=album&title=Noites+de+Vidro&color=1",
    )

    /** Runs the sheet's tile [kind] (0 Instagram, 1 Facebook, 2 WhatsApp, 3 "Mais") for [track]; gives what started. */
    private fun AppDriver.tile(kind: Int, track: TrackDto = vidro): Intent? {
        val busy = mutableStateOf(false)
        val sheet = mutableStateOf(true)
        val messages = mutableListOf<String>()
        // Invoking the lambda must close the sheet at once. The work after that runs in scope, so
        // the test waits for busy to clear, expects no message to the user, and hands back the one
        // activity recorded.
        ShareTargetLambda(scope, busy, sheet, activity, track, { messages += it }, kind)()
        assertFalse("the sheet closes", sheet.value)
        assertTrue(waitUntil { !busy.value })
        assertEquals(emptyList<String>(), messages)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun storiesGetTheCardWithTheAppIdBothWhatsAppsAChooserAndMoreTheTextWithTheCover() {
        val app = AppDriver("ana" to "ana123").also { driver = it }
        assertTrue(app.waitFor("Mix pra você"))
        app.install("com.instagram.android", "com.instagram.share.ADD_TO_STORY")
        app.install("com.facebook.katana", "com.facebook.stories.ADD_TO_STORY")
        for ((kind, target) in listOf(0 to listOf("com.instagram.android", "com.instagram.share.ADD_TO_STORY", "source_application"),
            1 to listOf("com.facebook.katana", "com.facebook.stories.ADD_TO_STORY", "com.facebook.platform.extra.APPLICATION_ID"))) {
            val story = app.tile(kind)!!
            assertEquals(target[0], story.`package`)
            assertEquals(target[1], story.action)
            assertEquals("image/jpeg", story.type)
            // The first commit's Facebook app id is still its placeholder.
            assertEquals("YOUR_FACEBOOK_APP_ID", story.getStringExtra(target[2]))
            // Story intents carry the card as their data URI, while the WhatsApp and generic
            // shares put it in EXTRA_STREAM.
            app.assertCard(story.data!!, "astra_story_")
            assertTrue(story.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        }

        // WhatsApp and WhatsApp Business: Android's chooser picks between them.
        app.install("com.whatsapp")
        app.install("com.whatsapp.w4b")
        shadowOf(app.app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_CHOOSER), ResolveInfo().apply {
            // Gives the chooser action an activity to resolve to in Robolectric's package manager.
            activityInfo = ActivityInfo().apply { packageName = "android"; name = "com.android.internal.app.ChooserActivity" }
        })
        val whatsApps = app.tile(2)!!
        assertEquals(Intent.ACTION_CHOOSER, whatsApps.action)
        assertEquals("Compartilhar no WhatsApp", whatsApps.getStringExtra(Intent.EXTRA_TITLE))
        // The inner send intent names no package, which leaves the choice between the two WhatsApp
        // apps to the chooser.
        assertNull(whatsApps.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.`package`)

        // "Mais": Android's share sheet with the text and the cover from the server.
        val more = app.tile(3)!!
        assertEquals("Compartilhar", more.getStringExtra(Intent.EXTRA_TITLE))
        val send = more.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/jpeg", send.type)
        assertEquals(
            "🎧 Estou ouvindo agora no ASTRA MUSIC\n\n🎵 Vidro\n👤 Lua Serena\n⏱️ 2:47\n\n▶️ Ouça você também no ASTRA MUSIC",
            send.getStringExtra(Intent.EXTRA_TEXT),
        )
        // The generic share's card has a different name prefix from the story card.
        app.assertCard(send.getParcelableExtra(Intent.EXTRA_STREAM)!!, "astra_share_")
    }

    @Test
    fun aCoverThatDoesNotLoadLeavesTheCardPlainAndTheTextAloneAndABusySheetTakesNoTap() {
        val app = AppDriver("ana" to "ana123").also { driver = it }
        assertTrue(app.waitFor("Mix pra você"))
        app.install("com.whatsapp")
        // Binding port 0 and closing the socket at once yields a local port where nothing listens,
        // so the cover request fails.
        val dead = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }
        // The zero duration and the blank artist exercise the text fallbacks checked below.
        val away = vidro.copy(cover = "$dead/catalog-cover.php", duration = 0, artist = "")
        // The card is drawn without the cover and still goes.
        app.assertCard(app.tile(2, away)!!.getParcelableExtra(Intent.EXTRA_STREAM)!!, "astra_story_")
        // The generic share goes as text alone; no length is known, and a blank artist reads "Artista".
        val send = app.tile(3, away)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM))
        assertEquals("🎧 Estou ouvindo agora no ASTRA MUSIC\n\n🎵 Vidro\n👤 Artista\n\n▶️ Ouça você também no ASTRA MUSIC", send.getStringExtra(Intent.EXTRA_TEXT))

        // While a share runs, no tile starts another, and the sheet stays.
        for (kind in 0..3) {
            val sheet = mutableStateOf(true)
            ShareTargetLambda(scope, mutableStateOf(true), sheet, app.activity, vidro, {}, kind)()
            assertTrue(sheet.value)
        }
        // Gives any work the tiles might have launched a second to run, so the null that follows
        // means nothing started, rather than nothing started yet.
        app.settle(1_000)
        assertNull(shadowOf(app.app).nextStartedActivity)
    }
}
