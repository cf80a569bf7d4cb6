/*
 * Creates a playlist with a description, visibility and cover swatch, then edits all four and
 * reads each result back from the server through the music repository. swatches() finds the form's
 * unlabeled cover buttons, press() fires a node's click action directly, and saved() fetches the
 * stored playlist by name. A second test checks the cover URL builder's clamping, and that an edit
 * the server cannot take leaves the form open and the stored playlist unchanged.
 */
package app.playback

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.cache.getPlaylists
import app.lyrics.ui.buildPlaylistCoverUrl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import site.selmetec.music.AppDriver
import site.selmetec.music.data.model.PlaylistDto

/** A playlist's name, description, visibility and cover, at its creation and in "Editar", kept on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class PlaylistEditTest {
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

    /** The six cover swatches of the open form, left to right. */
    private fun AppDriver.swatches(): List<SemanticsNode> {
        // A node counts as labeled if it or any of its descendants has text or a content
        // description.
        fun SemanticsNode.hasText(): Boolean = config.getOrNull(SemanticsProperties.Text) != null ||
            config.getOrNull(SemanticsProperties.ContentDescription) != null || children.any { it.hasText() }
        // Clickable unlabeled nodes are grouped into rows by their rounded vertical center, and
        // the first row of exactly six is taken. Sorting by left edge makes index 2 the third
        // swatch, which the saved cover URL shows as color=2 and aid=c2.
        return nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && !it.hasText() }
            .groupBy { it.boundsInRoot.center.y.toInt() }.values.first { it.size == 6 }.sortedBy { it.boundsInRoot.left }
    }

    private fun AppDriver.press(node: SemanticsNode) {
        // The click action is invoked directly, so the node needs no text to be found. The !!
        // fails if the node has no action, and settle lets the UI catch up.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    private fun AppDriver.saved(name: String): PlaylistDto =
        runBlocking { app.container.musicRepository.getPlaylists() }.first { it.resolvedName() == name }

    @Test
    fun aPlaylistIsMadeWithItsCoverAndEditedOnTheServer() {
        val app = library()
        app.click("Adicionar")
        app.type("Nome da playlist", "Estrada")
        app.type("Descrição", "Pra viajar")
        app.click("Privada")
        app.press(app.swatches()[2])
        app.click("Criar")
        // Pressing Privada flipped the starting visibility, so the new row reads public.
        assertTrue(app.waitFor("0 músicas · Pública"))
        val made = app.saved("Estrada")
        assertEquals("Pra viajar", made.description)
        assertTrue(made.cover, made.cover.endsWith("/catalog-cover.php?kind=playlist&title=Estrada&color=2&aid=c2&v=5"))

        app.click("Opções de Estrada")
        app.click("Editar")
        app.type("Estrada", "Viagem")
        app.type("Pra viajar", "Pra estrada")
        // The first toggleable node is pressed, and the isPublic false checked below shows the
        // playlist became private.
        app.press(app.nodes().first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null })
        app.press(app.swatches()[4])
        app.click("Salvar")
        assertTrue(app.waitFor("Playlist atualizada"))
        assertTrue(app.waitUntil { "Opções de Viagem" in app.texts() && "0 músicas" in app.texts() })
        val edited = app.saved("Viagem")
        // The playlist keeps its id while its description and visibility change.
        assertEquals(listOf(made.resolvedId(), "Pra estrada", false), listOf(edited.resolvedId(), edited.description, edited.isPublic))
        assertTrue(edited.cover, edited.cover.endsWith("/catalog-cover.php?kind=playlist&title=Viagem&color=4&aid=c4&v=5"))
    }

    @Test
    fun coverUrlsAreClampedAndAnEditTheServerCannotTakeKeepsTheForm() {
        // A color of 9 is clamped to 7 and -1 to 0. The title is trimmed and its space encoded as
        // +, and a blank title becomes playlist.
        assertEquals("B/catalog-cover.php?kind=playlist&title=My+Mix&color=7&aid=c7&v=5", buildPlaylistCoverUrl("B", 9, " My Mix "))
        assertEquals("B/catalog-cover.php?kind=playlist&title=playlist&color=0&aid=c0&v=5", buildPlaylistCoverUrl("B", -1, " "))

        val app = library()
        val dead = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }
        runBlocking { app.app.container.sessionRepository.saveServerUrl(dead) }
        app.click("Opções de Minhas favoritas")
        app.click("Editar")
        app.type("Minhas favoritas", "Outra")
        app.click("Salvar")
        // The connection error shows while the form keeps the typed name and its save button.
        assertTrue(app.waitFor("Failed to connect"))
        assertTrue(app.texts().containsAll(listOf("Outra", "Salvar")))
        runBlocking { app.app.container.sessionRepository.saveServerUrl(app.server.url) }
        // Back on the live server the seeded description is unchanged, so the failed edit stored
        // nothing.
        assertEquals("Pra ouvir no caminho", app.saved("Minhas favoritas").description)
    }
}
