/*
 * UI tests that sign in as ana, open a tab and drive a genre or a decade page by clicking visible
 * text and waiting for texts to appear. start builds the AppDriver, keeps it in driver and waits
 * for the home screen and the tab's heading, so every test begins from the same place. finish
 * closes that driver after each test.
 */
package app.browse

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import site.selmetec.music.AppDriver

/** A genre's and a decade's page: their albums and songs from the server; a song plays, an album opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp") // a tall phone: explore's decades are on screen
class BrowseTest {
    private var driver: AppDriver? = null

    @After
    fun finish() {
        driver?.finish()
    }

    /**
     * The driver is kept before the first wait, so a failed assertion still leaves it for finish
     * to close.
     */
    private fun start(tab: String, shows: String): AppDriver = AppDriver("ana" to "ana123").also {
        driver = it
        assertTrue(it.waitFor("Mix pra você"))
        it.click(tab)
        assertTrue(it.waitFor(shows))
    }

    @Test
    fun aGenreShowsItsAlbumsAndSongsASongPlaysWithTheListAsQueueAndAnAlbumOpens() {
        val app = start("Buscar", "Navegar por gêneros")
        app.click("Rock")
        assertTrue(app.waitFor("Músicas"))
        assertTrue(app.texts().containsAll(listOf("Rock", "Álbuns", "Estrada Velha", "Radar")))
        app.click("Motor")
        // The player is taken from the app's container so that the test can check the queue
        // directly instead of reading it off the screen.
        val player = app.app.container.player
        // The queue begins with the genre's songs; at its end related tracks are added.
        assertTrue(app.waitUntil { player.queue.value.map { it.title }.take(5) == listOf("Estrada", "Motor", "Chuva de Verão", "Sinal Aberto", "Radar") })
        app.click("Estrada Velha")
        // The album page counts as open only when its title is shown and the genre's Álbuns
        // heading is gone.
        assertTrue(app.waitUntil { "Estrada Velha" in app.texts() && "Álbuns" !in app.texts() })
        // System back returns to the genre page, and then the page's own Voltar returns to the
        // genre list.
        app.controller.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(app.waitFor("Músicas"))
        app.click("Voltar")
        assertTrue(app.waitFor("Navegar por gêneros"))
    }

    @Test
    fun aDecadeShowsItsAlbums() {
        val app = start("Explorar", "Décadas")
        app.click("Anos 10")
        assertTrue(app.waitFor("Poeira e Luar"))
        assertTrue(app.texts().containsAll(listOf("Anos 10", "Álbuns", "Cores")))
        // A decade page has an album section but no song section.
        assertFalse(app.texts().contains("Músicas"))
    }

    @Test
    fun withTheServerAwayTheGenreShowsItsTitleAlone() {
        val app = start("Buscar", "Navegar por gêneros")
        // Port 0 gets a free local port, and use closes the socket, so the URL points at a port
        // where nothing listens.
        val away = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }
        runBlocking { app.app.container.sessionRepository.saveServerUrl(away) }
        app.click("MPB")
        assertTrue(app.waitFor("Voltar"))
        // The wait gives the failing requests time to end before the test checks that no section
        // came up.
        app.settle(3_000)
        assertTrue(app.texts().contains("MPB"))
        assertFalse(app.texts().any { it == "Álbuns" || it == "Músicas" || it == "Noites de Vidro" })
    }
}
