/*
 * Checks LyricsLoader's caching through MusicRepository. The test counts how many times the
 * repository asks for an API, which marks each trip to the server.
 */
package app.cache

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import site.selmetec.music.AppDriver
import site.selmetec.music.AstraApplication

/** The lyrics cache that now playing's loads go through (LyricsLoader). */
@RunWith(RobolectricTestRunner::class)
class LyricsLoaderTest {
    @Test
    fun lyricsAreKeptHalfAnHourUnlessARetryAsksTheServerAndNoLyricsAreNotKept() = runBlocking {
        val container = (RuntimeEnvironment.getApplication() as AstraApplication).container
        // Saves the shared test server and ana's login, so that resolveApi can reach the server.
        container.sessionRepository.saveSettings(AppDriver.shared.url, "ana", "ana123")
        var calls = 0
        // Each increment of calls marks one time the repository reaches the server.
        val repository = MusicRepository({ calls++; container.resolveApi() }, container.sessionRepository)
        fun load(id: String, force: Boolean = false) = runBlocking { LyricsLoader(repository, id, "", "", force).load() }
        assertEquals("Quebrei o vidro da janela", load("t1")?.displayLines()?.first()?.text)
        // The second load is served from the cache, so calls stays at 1.
        load("t1")
        assertEquals(1, calls)
        // With force set, the server is asked even though a cached entry exists.
        load("t1", force = true)
        assertEquals(2, calls)
        // Past 30 minutes the server is asked again.
        repository.lyricsCache["t1"] = repository.lyricsCache["t1"]!!.let { it.copy(atMs = it.atMs - 1_800_001L) }
        load("t1")
        assertEquals(3, calls)
        // A track without lyrics is asked for each time.
        repeat(2) { load("t2") }
        // t2 has no lyrics, so neither load is cached: 3 calls plus 2 gives 5.
        assertEquals(5, calls)
    }
}
