/*
 * Drives OfflineStore against a local HTTP server that answers each request with as many zero
 * bytes as its size query asks. It then checks the saved file, the playable URI and the JSON index
 * that the store keeps in DataStore under "offline_index". Each test instance gets its own server
 * and store, and stop closes the server afterwards.
 */
package app.cache

import android.app.Application
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import site.selmetec.music.data.model.TrackDto
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineStoreTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system pick a free port, which base reads back. The handler sends a body of
     * exactly size bytes, so size=4096 yields a 4096-byte file.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/audio.php") { exchange ->
            val size = exchange.requestURI.query.substringAfter("size=").toInt()
            exchange.sendResponseHeaders(200, size.toLong())
            exchange.responseBody.use { it.write(ByteArray(size)) }
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}/audio.php"
    private val store = OfflineStore(context, OkHttpClient())

    @After
    fun stop() = server.stop(0)

    /**
     * Reads the raw preference straight from DataStore, around the store's own API; the !! expects
     * the key to exist, so this is only called after a successful download.
     */
    private suspend fun index(): List<OfflineTrackEntry> =
        Json.decodeFromString(context.offlineStore.data.first()[androidx.datastore.preferences.core.stringPreferencesKey("offline_index")]!!)

    @Test
    fun downloadStoresFileAndIndexNewestFirstThenDeletes() = runBlocking {
        assertTrue(store.download(TrackDto(trackId = "ab/c:1", title = "Um"), "$base?size=4096").isSuccess)
        // The URL argument is empty, so success here shows the store falls back to the track's own
        // streamUrl.
        assertTrue(store.download(TrackDto(trackId = "2", streamUrl = "$base?size=2048"), "").isSuccess)
        // Downloading ab/c:1 a second time replaces its entry rather than adding one: it moves to
        // the front and takes the new title, as the assertions below check.
        assertTrue(store.download(TrackDto(trackId = "ab/c:1", title = "Um de novo"), "$base?size=4096").isSuccess)

        // The slash and the colon in the id become underscores in the file name.
        assertEquals("ab_c_1.mp3", store.fileFor("ab/c:1").name)
        assertNotNull(store.playableUri("ab/c:1"))
        assertEquals(listOf("ab/c:1", "2"), index().map { it.trackId })
        assertEquals("Um de novo", index().first().title)

        store.deleteTrack("ab/c:1")
        assertNull(store.playableUri("ab/c:1"))
        assertEquals(listOf("2"), index().map { it.trackId })
    }

    @Test
    fun downloadRejectsMissingIdBadUrlAndTinyFiles() = runBlocking {
        assertEquals("Faixa sem id", store.download(TrackDto(), base).exceptionOrNull()?.message)
        assertEquals("Sem URL de áudio", store.download(TrackDto(id = "9"), "").exceptionOrNull()?.message)
        assertTrue(store.download(TrackDto(id = "9"), "ftp://x/a.mp3").isFailure)
        // A 100-byte body is refused, while the 2048-byte one above passes, and nothing is left
        // playable for the id.
        assertEquals("Arquivo inválido", store.download(TrackDto(id = "9"), "$base?size=100").exceptionOrNull()?.message)
        assertNull(store.playableUri("9"))
    }

    @Test
    fun indexEntriesDecodeWithMissingFieldsInAnyOrder() {
        // The fields come in reverse order and the rest are absent; equality with the defaulted
        // constructor shows that missing fields take their defaults.
        val entry = Json.decodeFromString<OfflineTrackEntry>("""{"savedAt":5,"trackId":"x"}""")
        assertEquals(OfflineTrackEntry(trackId = "x", savedAt = 5), entry)
    }
}
