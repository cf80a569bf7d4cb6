package app.lyrics.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.cache.getPlaylists
import app.cache.playlistDelete
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import site.selmetec.music.AppDriver
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto

/** A track from now playing goes into a playlist, or into a playlist made for it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class AddToPlaylistTest {
    private var driver: AppDriver? = null

    @Before
    fun freshUser() = AppDriver.shared.reset("ana")

    @After
    fun finish() {
        driver?.finish()
        ShadowChoreographer.setFrameDelay(frameDelay)
    }

    private val frameDelay = ShadowChoreographer.getFrameDelay()

    /** The now-playing buttons that show icons alone, in the row of [count], left to right. */
    private fun AppDriver.iconRow(count: Int): List<SemanticsNode> {
        fun SemanticsNode.hasText(): Boolean = config.getOrNull(SemanticsProperties.Text) != null ||
            config.getOrNull(SemanticsProperties.ContentDescription) != null || children.any { it.hasText() }
        return nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && !it.hasText() }
            .groupBy { it.boundsInRoot.center.y.toInt() }.values.first { it.size == count }.sortedBy { it.boundsInRoot.left }
    }

    @Test
    fun aTrackGoesIntoAPlaylistAndIntoANewOneFromNowPlaying() {
        val app = AppDriver("ana" to "ana123").also { driver = it }
        assertTrue(app.waitFor("Mix pra você"))
        app.click("Vidro")
        val player = app.app.container.player
        app.click("Buscar")
        assertTrue(app.waitUntil(8_000) { player.currentTrack.value?.let { it.title in app.texts() } == true })
        // Now playing animates without end: one frame per 16 ms of the test's clock keeps that
        // from running the main looper flat out (a paused choreographer would hold recomposition).
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        app.click(player.currentTrack.value!!.title)
        assertTrue(app.waitFor("Prévia da letra"))
        // Repeat-one keeps a track that "Minhas favoritas" lacks as the current one while the short tones play.
        repeat(2) { player.cycleRepeatMode() }
        val track = player.queue.value.first { it.resolvedId() !in setOf("t1", "t2", "t16") }
        player.skipToIndex(player.queue.value.indexOf(track))
        assertTrue(app.waitUntil(8_000) { player.currentTrack.value == track && track.title in app.texts() })

        val addToPlaylist = app.iconRow(6)[3]
        addToPlaylist.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(app.waitFor("Adicionar à playlist"))
        assertTrue(app.waitFor("Minhas favoritas"))
        assertFalse("the liked list is no target", app.texts().contains("Músicas curtidas"))
        app.click("Minhas favoritas")
        assertTrue(app.waitFor("Adicionada a Minhas favoritas"))

        assertTrue(app.waitFor("Nova playlist"))
        app.click("Nova playlist")
        val name = app.nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }.takeLast(2).first()
        name.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Treino"))
        app.settle()
        app.click("Criar e adicionar")
        assertTrue(app.waitFor("Salva em \"Treino\""))

        app.click("Você")
        assertTrue(app.waitUntil { "Treino" in app.texts() })
        app.click("Treino")
        assertTrue(app.waitFor(track.title))
        app.click("Voltar")
        app.click("Minhas favoritas")
        assertTrue(app.waitFor(track.title))
    }

    @Test
    fun theListLeavesOutSystemPlaylistsAndARefusedOrFailedAddOrDeleteSaysSo() {
        val app = AppDriver("ana" to "ana123").also { driver = it }
        // The start's coroutines run on the main thread, which runBlocking holds: let them finish first.
        assertTrue(app.waitFor("Mix pra você"))
        runBlocking { lists(app) }
    }

    private suspend fun CoroutineScope.lists(app: AppDriver) {
        val repository = app.app.container.musicRepository
        val loading = mutableStateOf(true)
        val playlists = mutableStateOf(emptyList<PlaylistDto>())
        LoadUserPlaylists(loading, repository, playlists)()
        assertEquals(listOf("p1"), playlists.value.map { it.resolvedId() })
        assertFalse(loading.value)

        // The server refuses a track it does not know.
        val messages = mutableListOf<String>()
        val busy = mutableStateOf(true)
        AddTrackToPlaylistCoroutine({ messages += it }, playlists.value[0], repository, TrackDto(trackId = "nada"), busy)(this)
        assertEquals(listOf("Não foi possível adicionar"), messages)
        assertFalse(busy.value)

        // With the server away, an add and a delete fail, the list is empty and create-and-add reports the failure, its form left open.
        val dead = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }
        app.app.container.sessionRepository.saveServerUrl(dead)
        AddTrackToPlaylistCoroutine({ messages += it }, PlaylistDto(playlistId = "p1"), repository, TrackDto(trackId = "t3"), busy)(this)
        assertEquals("Não foi possível adicionar", messages.last())
        assertFalse(playlistDelete(repository, "p1"))
        LoadUserPlaylists(loading, repository, playlists)()
        assertEquals(emptyList<PlaylistDto>(), playlists.value)
        val open = mutableStateOf(true)
        CreatePlaylistAndAddTrack.createPlaylistAndAddTrack(
            repository, "Treino", TrackDto(trackId = "t3"), mutableStateOf(""), mutableStateOf(""), mutableStateOf(false), { messages += it }, open,
        )
        assertTrue(open.value)
        assertEquals(3, messages.size)
        app.app.container.sessionRepository.saveServerUrl(app.server.url)
        assertEquals(listOf("liked", "p1"), repository.getPlaylists().map { it.resolvedId() })
    }
}
