package app.ui.curiosity

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import site.selmetec.music.AppDriver
import site.selmetec.music.data.model.ArtistCuriosity

/** The artist curiosities while the app loads. */
@RunWith(RobolectricTestRunner::class)
class CuriosityTest {
    private var driver: AppDriver? = null

    @After
    fun finish() {
        driver?.finish()
    }

    /** With a server that doesn't answer, the start-up waits, and the loading screen shows the catalog's curiosities, the next after 4 s. */
    @Test
    fun theLoadingScreenShowsACuriosityAndTheNextAfterFourSeconds() {
        val app = AppDriver("ana" to "ana123", silent = true).also { driver = it }
        val artists = listOf("Lua Serena", "MC Trovão", "Banda Aurora", "DJ Maré", "Duo Cerrado", "Nina Vidal")
        fun shown() = app.texts().filter { it in artists }
        assertTrue(app.waitUntil(5_000) { "Você sabia?" in app.texts() && shown().isNotEmpty() })
        val first = shown()
        assertTrue(app.waitUntil(5_000) { shown().isNotEmpty() && shown() != first })
    }

    /**
     * The photo comes from the outside image service: without an artist id, the service's image
     * address is used at once; what a fetch gives (on this machine, which can't reach the service,
     * that address too) is kept for the artist.
     */
    @Test
    fun aPhotoWithoutAnArtistIdIsTheServicesImageAddressAndAFetchedOneIsKept() {
        val app = AppDriver().also { driver = it }
        val cache = app.app.container.curiosityCache
        val noId = ArtistCuriosity("x", "Sem foto", " ", "Nada")
        assertEquals("https://api.deezer.com/artist//image", runBlocking { cache.loadPhotoUrl(noId) })
        val url = runBlocking { cache.loadPhotoUrl(ArtistCuriosity("y", "Lua Serena", "9000001", "Fato")) }
        assertEquals(url, cache.cacheMap["9000001"])
    }
}
