/*
 * Covers the library tab: its playlist, artist and download lists, creating, renaming, publishing
 * and deleting a playlist, and removing a track and a download. Each test resets the account
 * first, and library() logs in and opens the tab. The last test downloads a track through the
 * offline store before opening the library, so the downloads list has an entry.
 */
package app.playback

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import site.selmetec.music.AppDriver
import site.selmetec.music.data.model.TrackDto

/** The "Você" tab, with the playlist jobs and the downloads list that it holds. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    private var driver: AppDriver? = null

    @Before
    fun freshUser() = AppDriver.shared.reset("ana")

    @After
    fun finish() {
        driver?.finish()
    }

    private fun library(): AppDriver = AppDriver("ana" to "ana123").also {
        driver = it
        assertTrue(it.waitFor("Mix pra você"))
        it.click("Você")
        assertTrue(it.waitFor("Minhas favoritas"))
    }

    @Test
    fun theTabsListPlaylistsDownloadsAndFollowedArtists() {
        val app = library()
        // The liked-songs row counts three tracks for the reset account.
        assertTrue(app.texts().containsAll(listOf("Sua biblioteca", "Músicas curtidas", "3 músicas")))
        app.click("Minhas favoritas")
        assertTrue(app.waitFor("Noite Clara"))
        assertTrue(app.texts().containsAll(listOf("Vidro", "Neon")))
        app.click("Voltar")
        app.click("Artistas")
        assertTrue(app.waitFor("Lua Serena"))
        app.click("Downloads")
        // No download was made in this test, so the downloads list shows its empty message.
        assertTrue(app.waitFor("Nenhuma música baixada"))
    }

    @Test
    fun aPlaylistIsCreatedRenamedMadePublicAndDeleted() {
        val app = library()
        app.click("Adicionar")
        app.type("Nome da playlist", "Estrada")
        app.click("Criar")
        assertTrue(app.waitFor("Playlist \"Estrada\" criada"))
        assertTrue(app.texts().contains("Opções de Estrada"))
        app.click("Opções de Estrada")
        app.click("Renomear")
        app.type("Nome", "Viagem")
        app.click("Salvar")
        assertTrue(app.waitFor("Opções de Viagem"))
        app.click("Opções de Viagem")
        app.click("Tornar pública")
        // The row reads zero tracks and public, so the new playlist starts empty and the
        // visibility change was applied.
        assertTrue(app.waitFor("0 músicas · Pública"))
        app.click("Excluir")
        // The deletion shows up asynchronously, so the row is polled until it goes, while the
        // seeded playlist stays.
        assertTrue(app.waitUntil { "Opções de Viagem" !in app.texts() })
        assertTrue(app.texts().contains("Minhas favoritas"))
    }

    @Test
    fun aTrackLeavesItsPlaylistAndADownloadIsRemoved() {
        val app = AppDriver("ana" to "ana123").also { driver = it }
        assertTrue(app.waitFor("Mix pra você"))
        // A download made through the app's offline store, before the library opens.
        val track = TrackDto(trackId = "t2", title = "Noite Clara", artist = "Lua Serena")
        // The download fetches the test server's audio endpoint for the same id and must return a
        // successful Result. Without it, the downloads step below has nothing to remove.
        assertTrue(runBlocking { app.app.container.offlineStore.download(track, "${app.server.url}/audio.php?id=t2") }.isSuccess)
        app.click("Você")
        app.click("Minhas favoritas")
        assertTrue(app.waitFor("Vidro"))
        app.click("Remover da playlist")
        assertTrue(app.waitUntil { "Vidro" !in app.texts() })
        // Opened again, the playlist comes from the server without it.
        app.click("Voltar")
        app.click("Minhas favoritas")
        assertTrue(app.waitFor("Noite Clara"))
        assertFalse(app.texts().contains("Vidro"))
        app.click("Voltar")
        app.click("Downloads")
        assertTrue(app.waitFor("Noite Clara"))
        app.click("Remover download")
        assertTrue(app.waitFor("Nenhuma música baixada"))
        // Removing the download must delete the stored file as well as the list entry.
        assertFalse(app.app.container.offlineStore.fileFor("t2").exists())
    }
}
