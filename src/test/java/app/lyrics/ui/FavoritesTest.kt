package app.lyrics.ui

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import app.cache.MusicRepository
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import site.selmetec.music.AppDriver
import site.selmetec.music.AstraApplication
import site.selmetec.music.data.model.TrackDto
import java.time.Duration

/** The heart: a like or unlike kept on the server and shown in the library's liked playlist. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class FavoritesTest {
    private var driver: AppDriver? = null

    @Before
    fun freshUser() = AppDriver.shared.reset("ana")

    @After
    fun finish() {
        driver?.finish()
    }

    @Test
    fun theHeartInNowPlayingUnlikesAndLikesTheTrackInTheLikedPlaylist() {
        val app = openNowPlayingOnVidro().also { driver = it }
        // Now playing reads the liked state before the lyrics.
        assertTrue(app.waitFor("Mostrar letra"))
        app.press(app.heart("Vidro"))
        app.click("Você")
        assertTrue(app.waitFor("1 música"))
        app.click("Músicas curtidas")
        assertTrue(app.waitFor("Neon"))
        // The mini-player's is the only "Vidro" left: it opens now playing again.
        assertEquals(1, app.texts().count { it == "Vidro" })
        app.click("Vidro")
        assertTrue(app.waitFor("Mostrar letra"))
        app.press(app.heart("Vidro"))
        app.click("Você")
        assertTrue(app.waitFor("2 músicas"))
    }

    @Test
    fun theMiniPlayersHeartSaysWhatTheServerNowKeeps() {
        val app = AppDriver("ana" to "ana123").also { driver = it }
        assertTrue(app.waitFor("Mix pra você"))
        val player = app.app.container.player
        repeat(2) { player.cycleRepeatMode() }
        app.click("Vidro")
        app.click("Buscar")
        assertTrue(app.waitUntil { player.currentTrack.value?.title == "Vidro" && "Vidro" in app.texts() })
        // The mini-player's buttons: the heart, the queue, next and play.
        app.press(app.buttonRow(4)[0])
        assertTrue(app.waitFor("Removida das curtidas", 5_000))
    }

    @Test
    fun nowPlayingShowsTheLikedStateTheServerKeepsAndARefusedToggleLeavesIt() = runBlocking {
        val container = (RuntimeEnvironment.getApplication() as AstraApplication).container
        container.sessionRepository.saveSettings(AppDriver.shared.url, "ana", "ana123")
        val liked = mutableStateOf(false)
        val flag = { mutableStateOf(false) }
        for ((id, expected) in listOf("t1" to true, "t2" to false)) {
            FetchLyricsCoroutine(container.offlineStore, TrackDto(trackId = id), container.musicRepository, liked, flag(), flag(), mutableStateOf(null), flag())(this)
            assertEquals(expected, liked.value)
        }
        val away = MusicRepository({ error("servidor fora do ar") }, container.sessionRepository)
        liked.value = true
        TrackCoroutineAction(this, away, TrackDto(trackId = "t1"), liked, 0)()
        yield()
        assertTrue(liked.value)
        // The state writes post Compose's snapshot notice to the main thread: let it run before the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}
