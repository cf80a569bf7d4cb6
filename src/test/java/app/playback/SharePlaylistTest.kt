/*
 * Drives the app through a playlist's share action and checks the intent it starts. Each test logs
 * in as a freshly reset user. The share helper opens the library and taps the playlist's share
 * option, then takes the started activity from the application shadow. With two packages that
 * accept image sends installed, the chooser carries an image/jpeg send with a content URI from the
 * app's file provider and a read grant. With no such package, it carries plain text. With the
 * saved server URL on a closed port, an error shows and nothing starts.
 */
package app.playback

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import site.selmetec.music.AppDriver
import java.io.File

/** A playlist's "Compartilhar": the link from the server with its image card, or the link as text. */
@RunWith(RobolectricTestRunner::class)
class SharePlaylistTest {
    /**
     * The driver the current test made, kept so finish can close it; it stays null if a test fails
     * before making one.
     */
    private var driver: AppDriver? = null

    /**
     * Resets the shared server's state for ana before each test, so playlists and share links from
     * an earlier test do not carry over.
     */
    @Before
    fun freshUser() = AppDriver.shared.reset("ana")

    @After
    fun finish() {
        // The null check covers a test that failed before a driver was made.
        driver?.finish()
    }

    /** Logs in, opens "Você" and asks to share "Minhas favoritas"; gives what the app started. */
    private fun share(app: AppDriver): Intent? {
        // The home greeting shows the login finished before the tab bar is used.
        assertTrue(app.waitFor("Mix pra você"))
        app.click("Você")
        assertTrue(app.waitFor("Minhas favoritas"))
        app.click("Opções de Minhas favoritas")
        app.click("Compartilhar")
        var started: Intent? = null
        // Polls for up to 10 000 ms. nextStartedActivity removes each intent it returns, so the
        // first non-null one is kept in started and ends the wait. If nothing starts in time,
        // started stays null and the callers' !! fails.
        app.waitUntil(10_000) { shadowOf(app.app).nextStartedActivity?.also { started = it } != null }
        return started
    }

    @Test
    fun theCardAndTheServersLinkGoToTheShareSheetThroughTheFileProvider() {
        val app = AppDriver("ana" to "ana123").also { driver = it }
        // WhatsApp and WhatsApp Business on the phone, and Android's chooser to pick between them.
        val packages = shadowOf(app.app.packageManager)
        // Each package gets an activity whose filter accepts ACTION_SEND of image types in the
        // default category, which lets an image send resolve to it.
        for (name in listOf("com.whatsapp", "com.whatsapp.w4b")) {
            packages.installPackage(PackageInfo().apply { packageName = name })
            val component = ComponentName(name, "$name.Share")
            packages.addActivityIfNotPresent(component)
            packages.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_SEND).apply { addDataType("image/*"); addCategory(Intent.CATEGORY_DEFAULT) })
        }
        // A resolve entry for ACTION_CHOOSER, so the chooser intent resolves under the shadow
        // package manager.
        packages.addResolveInfoForIntent(Intent(Intent.ACTION_CHOOSER), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "android"; name = "com.android.internal.app.ChooserActivity" }
        })

        val chooser = share(app)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/jpeg", send.type)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text is passed as the assertion message, so a failure shows what was actually sent.
        assertTrue(text, text.startsWith("Playlist \"Minhas favoritas\" no ASTRA MUSIC") && text.contains("${app.server.url}/share.php?token="))
        val card = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://site.selmetec.music.fileprovider/share/", card.toString().substringBeforeLast('/') + "/")
        // The card is the JPEG that ShareRenderer wrote under cache/share, and the share may read it.
        assertTrue(File(app.app.cacheDir, "share/" + card.lastPathSegment).length() > 0)
        // Without this flag, the receiving app could not read the content URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun withoutWhatsAppTheLinkGoesAsTextAndWithTheServerAwayNothingGoes() {
        val app = AppDriver("ana" to "ana123").also { driver = it }
        // No packages that accept image sends are installed in this test, so the text path is
        // expected.
        val chooser = share(app)!!
        assertEquals("Compartilhar playlist", chooser.getStringExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Playlist \"Minhas favoritas\" no SONORA\n${app.server.url}/share.php?token="))

        // Resets the server's share state before the second attempt.
        AppDriver.shared.reset("ana")
        // ServerSocket(0) takes a free port and use closes it again, leaving an address where
        // nothing listens.
        val dead = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }
        runBlocking { app.app.container.sessionRepository.saveServerUrl(dead) }
        app.click("Opções de Minhas favoritas")
        app.click("Compartilhar")
        assertTrue(app.waitFor("Não foi possível gerar o link"))
        // share already took the first chooser from the queue, so null here means the failed
        // attempt started nothing.
        assertNull(shadowOf(app.app).nextStartedActivity)
    }
}
