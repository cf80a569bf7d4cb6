/*
 * Follows an artist from a search result, then reopens that artist from the library's Artistas
 * list. The test checks that the page shows the follow, and that a fresh MusicRepository with
 * nothing cached reads it back from the server.
 */
package app.ui.detail

import app.cache.MusicRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import site.selmetec.music.AppDriver

/** An artist's follow state, shown again when the artist page loads anew. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ArtistFollowTest {
    private var driver: AppDriver? = null

    /**
     * Resets the shared test user before each test, so no follow left by an earlier test is
     * present.
     */
    @Before
    fun freshUser() = AppDriver.shared.reset("ana")

    @After
    fun finish() {
        driver?.finish()
    }

    @Test
    fun aFollowedArtistShowsFollowedWhenItsPageOpensFromTheLibraryAndAfterARestart() {
        val app = AppDriver("ana" to "ana123").also { driver = it }
        assertTrue(app.waitFor("Mix pra você"))
        app.click("Buscar")
        app.type("O que você quer ouvir?", "Nina")
        assertTrue(app.waitFor("Melhor resultado"))
        app.click("Nina Vidal")
        assertTrue(app.waitFor("Seguir"))
        // The button has to turn from Seguir to Seguindo before the test leaves the page.
        app.click("Seguir")
        assertTrue(app.waitFor("Seguindo"))
        app.click("Você")
        app.click("Artistas")
        assertTrue(app.waitFor("Nina Vidal"))
        app.click("Nina Vidal")
        assertTrue(app.waitUntil { "Seguindo" in app.texts() && "Neon" in app.texts() })
        // A repository with nothing cached, as after a restart, reads the follow from the server.
        val fresh = MusicRepository(app.app.container::resolveApi, app.app.container.sessionRepository)
        assertTrue(runBlocking { fresh.isFavoriteArtist("a6") })
    }
}
