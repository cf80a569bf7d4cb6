package app.lyrics.ui

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import site.selmetec.music.AppDriver

/** The lyrics of the playing track in now playing. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class LyricsTest {
    private var driver: AppDriver? = null

    @After
    fun finish() {
        driver?.finish()
    }

    @Test
    fun lyricsFollowPlaybackSeekOnATapSayWhenATrackHasNoneAndComeOnRetry() {
        val app = openNowPlayingOnVidro().also { driver = it }
        val player = app.app.container.player
        // The full view: a tap on a line seeks to its time, and the line at the position is the large one.
        assertTrue(app.waitFor("Mostrar letra"))
        app.click("Mostrar letra")
        assertTrue(app.waitFor("Quebrei o vidro da janela"))
        app.click("a noite veio tão bonita")
        assertEquals(1400L, player.positionMs.value)
        assertTrue(app.waitUntil { app.fontSize("a noite veio tão bonita") == 26f && app.fontSize("Quebrei o vidro da janela") == 20f })
        // Back in the preview, which starts at the current line and moves on as the track plays.
        app.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(app.waitUntil { "Mostrar letra" in app.texts() && "a noite veio tão bonita" in app.texts() })
        assertTrue("Quebrei o vidro da janela" !in app.texts())
        val (_, _, play, next, _) = app.buttonRow(5)
        app.press(play)
        assertTrue(app.waitUntil { "a noite veio tão bonita" !in app.texts() && "que eu esqueci de voltar" in app.texts() })
        // The next track has no lyrics.
        app.press(next)
        assertTrue(app.waitUntil { "Noite Clara" in app.texts() && "Letra não encontrada ainda. Toque para tentar de novo." in app.texts() })
        // With the server away, Neon's lyrics don't load; once it is back, "Tentar de novo" loads them.
        val dead = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }
        runBlocking { app.app.container.sessionRepository.saveServerUrl(dead) }
        player.skipToIndex(player.queue.value.indexOfFirst { it.title == "Neon" })
        assertTrue(app.waitUntil { "Neon" in app.texts() && "Tentar de novo" in app.texts() })
        runBlocking { app.app.container.sessionRepository.saveServerUrl(app.server.url) }
        app.click("Tentar de novo")
        assertTrue(app.waitFor("Mostrar letra"))
    }
}
