/*
 * Checks that a shared playlist's link opens the invite, whether given at launch or sent to the
 * running app, and that saving the invite adds a copy to the library. It also covers which links
 * are accepted, an unknown token and a failed save. The before hook resets both accounts, and
 * sharePlaylist on the shared driver returns a token for the sharer's list. link() wraps a URI in
 * a view intent, which is passed to AppDriver at launch or delivered through the controller's
 * newIntent.
 */
package app.playback

import android.content.Intent
import android.net.Uri
import app.ui.util.MusicHelpers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import site.selmetec.music.AppDriver

/** A shared playlist's link opens its invite, and "Salvar na biblioteca" puts it in "Você". */
@RunWith(RobolectricTestRunner::class)
class InvitePlaylistTest {
    private var driver: AppDriver? = null

    @Before
    fun freshUsers() {
        AppDriver.shared.reset("ana")
        AppDriver.shared.reset("edu")
    }

    @After
    fun finish() {
        driver?.finish()
    }

    private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

    @Test
    fun aLinkAtLaunchOpensTheInviteAndItsPlaylistIsSavedToTheLibrary() {
        val token = AppDriver.shared.sharePlaylist("edu", "Forró do Edu", listOf("t14", "t15"))
        val app = AppDriver("ana" to "ana123", intent = link("astramusic://playlist/$token")).also { driver = it }
        assertTrue(app.waitFor("CONVITE · ASTRA"))
        // The invite names the playlist and its owner, and counts two tracks, matching the two ids
        // shared.
        assertTrue(app.texts().containsAll(listOf("Forró do Edu", "Playlist de Edu", "2 faixas · compartilhada com você")))
        app.click("Salvar na biblioteca")
        assertTrue(app.waitFor("Playlist \"Forró do Edu\" salva na biblioteca"))
        // Once the message has gone, the library shows the saved copy.
        assertTrue(app.waitUntil(20_000) { "Sua biblioteca" in app.texts() && "Opções de Forró do Edu" in app.texts() })

        // A link sent to the running app opens the invite again; "Agora não" closes it.
        app.controller.newIntent(link("https://links.example/p/$token"))
        assertTrue(app.waitFor("CONVITE · ASTRA"))
        app.click("Agora não")
        assertTrue(app.waitUntil { "CONVITE · ASTRA" !in app.texts() })
    }

    @Test
    fun onlyWellFormedLinksCountAndAnUnknownOrUnsavablePlaylistSaysSo() {
        val hex = "0123456789abcdef0123"
        // Extraction accepts the custom scheme, two paths on the link host and a token query
        // parameter. It returns null for the short token and for the other host.
        assertEquals(hex, MusicHelpers.extractPlaylistToken(link("astramusic://playlist/$hex")))
        assertEquals(hex, MusicHelpers.extractPlaylistToken(link("https://links.example/share/$hex")))
        assertEquals(hex, MusicHelpers.extractPlaylistToken(link("https://links.example/p/zz?token=$hex")))
        assertNull(MusicHelpers.extractPlaylistToken(link("astramusic://playlist/abc123")))
        assertNull(MusicHelpers.extractPlaylistToken(link("https://other.example/p/$hex")))

        // A token that the server does not know opens nothing.
        val app = AppDriver("ana" to "ana123", intent = link("astramusic://playlist/$hex")).also { driver = it }
        assertTrue(app.waitFor("Mix pra você"))
        // The launch state clears to null and no invite shows, so the unknown token was dropped.
        assertTrue(app.waitUntil { app.activity.launchState.value == null })
        assertFalse(app.texts().contains("CONVITE · ASTRA"))

        // With the server away when saving, the invite closes and says so.
        val token = AppDriver.shared.sharePlaylist("edu", "Forró do Edu", listOf("t14"))
        app.controller.newIntent(link("astramusic://playlist/$token"))
        assertTrue(app.waitFor("CONVITE · ASTRA"))
        // The invite was opened with the live server. Pointing the app at a closed local port
        // makes only the save fail.
        val dead = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }
        runBlocking { app.app.container.sessionRepository.saveServerUrl(dead) }
        app.click("Salvar na biblioteca")
        assertTrue(app.waitFor("Não foi possível salvar a playlist compartilhada"))
        assertFalse(app.texts().contains("CONVITE · ASTRA"))
        runBlocking { app.app.container.sessionRepository.saveServerUrl(app.server.url) }
    }
}
