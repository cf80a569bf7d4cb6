package app.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import site.selmetec.music.AppDriver
import java.io.File
import java.net.URL

/** J13 the profile: the display name, a preset avatar and an own photo, kept on the server and shown in the headers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ProfileTest {
    private var driver: AppDriver? = null

    @Before
    fun reset() = AppDriver.shared.reset("ana")

    @After
    fun finish() {
        driver?.finish()
        AppDriver.shared.reset("ana")
    }

    private fun AppDriver.session() = runBlocking { app.container.sessionRepository.sessionFlow.first() }!!

    /** Ana's account route, then its profile page. */
    private fun profile(): AppDriver = AppDriver("ana" to "ana123").also {
        driver = it
        assertTrue(it.waitFor("Mix pra você"))
        it.click("Perfil")
        assertTrue(it.waitFor("Nome e avatar"))
        it.click("Nome e avatar")
        assertTrue(it.waitFor("Escolha um avatar ou use sua foto"))
    }

    /** The home's header shows an avatar, not the logo, and greets [name]. */
    private fun AppDriver.homeShows(name: String): Boolean {
        click("Início")
        return waitUntil { texts().let { t -> t.any { it.endsWith(", $name") } && "Perfil" in t && "ASTRA MUSIC" !in t } }
    }

    @Test
    fun aNewNameAndAPresetAvatarAreKeptOnTheServerAndShownInTheHeadersAndAfterARestart() {
        val app = profile()
        app.click("Nome")
        app.type("Seu nome", "Clara Souza")
        app.click("Salvar")
        assertTrue(app.waitFor("Clara Souza"))
        app.click("Avatar")
        app.click("Avatar 3m")
        assertTrue(app.waitUntil { app.session().avatarId == "3m" })
        app.click("Voltar")
        app.click("Voltar")
        assertTrue(app.homeShows("Clara"))
        app.finish()
        // A new start reads the profile from the server.
        val again = AppDriver("ana" to "ana123").also { driver = it }
        assertTrue(again.waitFor("Mix pra você"))
        assertTrue(again.homeShows("Clara"))
        assertEquals("3m", again.session().avatarId)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anOwnPhotoIsScaledSentAndShownAsTheAvatar() {
        val app = profile()
        app.click("Avatar")
        app.click("Usar minha foto")
        val shadow = shadowOf(app.activity)
        val picker = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals("image/*", picker.intent.type)
        val photo = File(app.app.cacheDir, "foto.png")
        photo.outputStream().use { Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertTrue(app.waitUntil { app.session().avatarId == "custom" })
        // The server keeps the JPEG, its longest side scaled to 1024 px.
        val url = app.session().avatarUrl
        val sent = URL(url).readBytes()
        val image = BitmapFactory.decodeByteArray(sent, 0, sent.size)
        assertEquals(1024 to 768, image.width to image.height)
        app.click("Voltar")
        app.click("Voltar")
        assertTrue(app.homeShows("Ana"))
        app.finish()
        val again = AppDriver("ana" to "ana123").also { driver = it }
        assertTrue(again.waitFor("Mix pra você"))
        assertEquals("custom" to url, again.session().let { it.avatarId to it.avatarUrl })
    }
}
