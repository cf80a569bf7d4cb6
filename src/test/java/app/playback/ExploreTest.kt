/*
 * Opens the explore tab for the test account and checks both of its sections. It then confirms
 * that the explore cache holds non-empty moods and ready playlists for that account, and opens the
 * first cached playlist by its resolved name.
 */
package app.playback

import app.cache.load
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import site.selmetec.music.AppDriver

/** The explore tab: moods and ready playlists from the server, cached, each opening its route. */
@RunWith(RobolectricTestRunner::class)
class ExploreTest {
    private var driver: AppDriver? = null

    @After
    fun finish() {
        driver?.finish()
    }

    @Test
    fun exploreShowsTheServersSectionsCachesThemAndOpensAPlaylist() {
        val app = AppDriver("ana" to "ana123").also { driver = it }
        assertTrue(app.waitFor("Mix pra você"))
        app.click("Explorar")
        assertTrue(app.waitFor("Playlists prontas"))
        assertTrue(app.texts().contains("Para cada momento"))
        val cached = runBlocking { app.app.container.exploreCache.load("ana") }!!
        assertTrue(cached.moods.isNotEmpty() && cached.readyPlaylists.isNotEmpty())
        // The name comes from the cache, so the tapped item matches what was stored rather than a
        // fixed title.
        val playlist = cached.readyPlaylists.first().resolvedName()
        app.click(playlist)
        app.settle(500)
        assertTrue(app.waitFor(playlist))
        // The explore heading is gone, so the playlist route replaced the tab.
        assertTrue(app.texts().none { it == "Playlists prontas" })
    }
}
