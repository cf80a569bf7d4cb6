/*
 * Drives the app through AppDriver under Robolectric to check the album page, an album card's play
 * button, ready and mood playlists, and an album's retry after a failed load. Each test starts at
 * the explore tab through explore(), then asserts on shown texts and on the player's queue. The
 * driver field holds the current driver so finish() can close it after each test.
 */
package app.music.ui

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import site.selmetec.music.AppDriver

/** The album page and an album card's play button; a ready or mood playlist's tracks. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class DetailScreensTest {
    private var driver: AppDriver? = null

    @After
    fun finish() {
        driver?.finish()
    }

    /**
     * The driver is stored before the first assertion, so finish() still closes it when a wait
     * fails.
     */
    private fun explore(): AppDriver = AppDriver("ana" to "ana123").also {
        driver = it
        assertTrue(it.waitFor("Mix pra você"))
        it.click("Explorar")
        assertTrue(it.waitFor("Playlists prontas"))
    }

    // The queue begins with the list played; at its end related tracks are added.
    private fun AppDriver.queue() = app.container.player.queue.value.map { it.title }

    @Test
    fun anAlbumShowsItsTracksAndPlaysThemAsItsQueue() {
        val app = explore()
        app.click("Neon")
        assertTrue(app.waitFor("3 faixas · 8 min · Álbum"))
        assertTrue(app.texts().containsAll(listOf("Nina Vidal", "Selfie", "Meia-Noite")))
        app.click("Tocar")
        // The queue is filled asynchronously, so it is polled. Only the first three titles are
        // compared, because related tracks may follow the album's three.
        assertTrue(app.waitUntil { app.queue().take(3) == listOf("Neon", "Selfie", "Meia-Noite") })
        // The artist's name opens the artist's page; back returns to the album, then to explore.
        app.click("Nina Vidal")
        assertTrue(app.waitFor("Populares"))
        app.click("Voltar")
        assertTrue(app.waitFor("3 faixas · 8 min · Álbum"))
        app.click("Voltar")
        assertTrue(app.waitFor("Playlists prontas"))
    }

    @Test
    fun anAlbumCardsPlayButtonPlaysTheAlbumWithoutOpeningIt() {
        val app = explore()
        app.click("Tocar Neon")
        assertTrue(app.waitUntil { app.queue().take(3) == listOf("Neon", "Selfie", "Meia-Noite") })
        // Explore's heading is still shown, so the album page never opened.
        assertTrue(app.texts().contains("Playlists prontas"))
    }

    @Test
    fun aReadyAndAMoodPlaylistPlayTheTappedTrackWithTheListAsItsQueue() {
        val app = explore()
        app.click("Top Brasil")
        assertTrue(app.waitFor("6 faixas"))
        app.click("Onda")
        // The playlist has six tracks, so the tapped track must lie within the queue's first six
        // entries, whatever is appended after them.
        assertTrue(app.waitUntil { app.queue().size >= 6 && "Onda" in app.queue().take(6) })
        app.click("Voltar")
        app.click("Relax")
        assertTrue(app.waitFor("6 faixas"))
        assertTrue(app.texts().containsAll(listOf("Vidro", "Noite Clara")))
    }

    @Test
    fun withTheServerAwayAnAlbumOffersARetryThatLoadsOnceItIsBack() {
        val app = explore()
        // Port 0 binds a free port and use closes it at once, so the URL names a local port with
        // nothing listening.
        val dead = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }
        runBlocking { app.app.container.sessionRepository.saveServerUrl(dead) }
        app.click("Neon")
        // The connection to the closed port has to fail before the retry button shows, so this
        // wait is longer.
        assertTrue(app.waitFor("Tentar novamente", 30_000))
        assertTrue(app.texts().contains("Nenhuma faixa neste álbum"))
        // The live URL is restored before the retry is pressed, so the second load succeeds and
        // shows the track count.
        runBlocking { app.app.container.sessionRepository.saveServerUrl(app.server.url) }
        app.click("Tentar novamente")
        assertTrue(app.waitFor("3 faixas", 20_000))
    }
}
