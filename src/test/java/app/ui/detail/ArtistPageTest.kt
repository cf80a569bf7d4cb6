package app.ui.detail

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavHostController
import app.cache.MusicRepository
import app.playback.openArtistFromTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import site.selmetec.music.data.model.TrackDto
import kotlinx.coroutines.runBlocking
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
import java.time.Duration

/** The artist page: info, top tracks, discography, follow kept on the server, play; a track without an artist. */
@RunWith(RobolectricTestRunner::class)
class ArtistPageTest {
    private var driver: AppDriver? = null

    @Before
    fun freshUser() = AppDriver.shared.reset("ana")

    @After
    fun finish() {
        driver?.finish()
    }

    // A tall phone, so that the top tracks under the discography are laid out without a scroll.
    @Test
    @Config(qualifiers = "w411dp-h1500dp")
    fun anArtistFoundBySearchShowsItsTracksAndAlbumsPlaysAndIsUnfollowed() {
        val app = AppDriver("ana" to "ana123").also { driver = it }
        assertTrue(app.waitFor("Mix pra você"))
        app.click("Buscar")
        app.type("O que você quer ouvir?", "Lua")
        assertTrue(app.waitFor("Melhor resultado"))
        // Each of the artist's other tracks is listed (the search keys its rows by the tracks' ids).
        assertTrue(app.texts().toString(), app.waitFor("Noite Clara") && app.waitFor("Saudade Leve"))
        app.click("Lua Serena")
        for (text in listOf("Artista · 1 álbum", "Seguindo", "Discografia", "Noites de Vidro", "Populares", "Vidro", "Noite Clara", "Saudade Leve")) {
            assertTrue(text + " in " + app.texts(), app.waitFor(text))
        }
        // An album opens its route, and back returns to the artist.
        app.click("Noites de Vidro")
        assertTrue(app.waitUntil { "Populares" !in app.texts() && "Noites de Vidro" in app.texts() })
        app.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(app.waitFor("Populares"))
        app.click("Reproduzir")
        val player = app.app.container.player
        assertTrue(app.waitUntil { player.queue.value.map { it.resolvedId() } == listOf("t1", "t2", "t3") })
        app.click("Seguindo")
        assertTrue(app.waitFor("Seguir"))
        // The unfollow is kept on the server: the library lists no followed artist.
        app.click("Você")
        assertTrue(app.waitFor("Minhas favoritas"))
        app.click("Artistas")
        assertTrue(app.waitFor("Você ainda não segue artistas"))
    }

    @Test
    fun aTrackWithoutAnArtistIdSaysTheArtistIsUnavailable() {
        val snackbar = SnackbarHostState()
        val scope = CoroutineScope(Dispatchers.Main)
        openArtistFromTrack(scope, snackbar, NavHostController(RuntimeEnvironment.getApplication()), TrackDto(id = "x", title = "Sem artista"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("Artista indisponível nesta faixa", snackbar.currentSnackbarData?.visuals?.message)
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun aFollowThatTheServerDoesNotTakeIsUndone() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as AstraApplication
        val away = MusicRepository({ error("servidor fora do ar") }, app.container.sessionRepository)
        val busy = mutableStateOf(false)
        val following = mutableStateOf(true)
        ToggleStateCoroutine(away, busy, following, "a1")(this)
        assertEquals(listOf(true, false), listOf(following.value, busy.value))
        // The state writes post Compose's snapshot notice to the main thread: let it run before the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}
