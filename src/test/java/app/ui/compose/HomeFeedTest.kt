/*
 * Each test launches the app through AppDriver with a saved user and password, waits for the home
 * texts, and checks what is shown or what the home cache holds. The offline launches rely on the
 * cache: one test writes it with an online run first, and the last test wipes it so the error
 * screen shows.
 */
package app.ui.compose

import androidx.datastore.preferences.core.edit
import app.cache.homeCacheStore
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import site.selmetec.music.AppDriver

/** The home feed and its cache when the server is away, from a saved session at launch. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    private var driver: AppDriver? = null

    @After
    fun finish() {
        driver?.finish()
    }

    private fun start(offline: Boolean = false) = AppDriver("ana" to "ana123", offline).also { driver = it }

    @Test
    fun savedSessionOpensTheServersHomeAndCachesIt() {
        val app = start()
        assertTrue(app.waitFor("Mix pra você"))
        val texts = app.texts()
        // The greeting depends on the time of day, so any of the three openings passes.
        assertTrue(texts.any { it.startsWith("Bom dia") || it.startsWith("Boa tarde") || it.startsWith("Boa noite") })
        assertTrue(texts.containsAll(listOf("Lançamentos", "Maré Cheia", "DJ Maré")))
        // The !! fails the test with an exception when nothing was cached for the user.
        val cached = runBlocking { app.app.container.homeCache.readHome("ana") }!!
        assertTrue(cached.flow.isNotEmpty() && cached.albums.isNotEmpty())
    }

    @Test
    fun aFilterKeepsOnlyItsSections() {
        val app = start()
        assertTrue(app.waitFor("Mix pra você"))
        app.click("Novidades")
        // Gives the filtered feed 300 ms to recompose before its texts are read.
        app.settle(300)
        assertTrue(app.texts().contains("Lançamentos"))
        assertFalse(app.texts().contains("Mix pra você"))
        app.click("Mixes")
        app.settle(300)
        assertTrue(app.texts().contains("Mix pra você"))
        assertFalse(app.texts().contains("Lançamentos"))
    }

    @Test
    fun withTheServerAwayTheCachedHomeShows() {
        assertTrue(start().waitFor("Mix pra você"))
        // The online driver is finished here because the next start replaces the field, and @After
        // would never reach the first one.
        driver?.finish()
        val app = start(offline = true)
        assertTrue(app.waitFor("Mix pra você", 30_000))
        assertTrue(app.texts().contains("Lançamentos"))
    }

    @Test
    fun withTheServerAwayAndNoCacheTheErrorOffersARetryThatLoadsOnceItIsBack() {
        // Clears the home cache store, so the offline launch has nothing to fall back on.
        runBlocking { RuntimeEnvironment.getApplication().homeCacheStore.edit { it.clear() } }
        val app = start(offline = true)
        assertTrue(app.waitFor("Tentar novamente", 30_000))
        assertEquals(1, app.texts().count { it == "Verifique a conexão e tente de novo." })
        // Points the saved server address at the test server, so the retry can reach it.
        runBlocking { app.app.container.sessionRepository.saveServerUrl(app.server.url) }
        app.click("Tentar novamente")
        assertTrue(app.waitFor("Mix pra você", 20_000))
    }
}
