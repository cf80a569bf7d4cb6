/*
 * Checks the profile screens end to end against the test server: the display name, a preset
 * avatar, an uploaded photo, and what survives a restart. profile logs in as ana and opens the
 * name and avatar page. homeShows goes back to the home and polls until its header greets the name
 * and shows an avatar instead of the logo text. A restart is a new AppDriver after finish, so what
 * it shows comes from the server. The last test runs AvatarUpload directly through an OkHttp
 * interceptor. The interceptor records each request's action and can refuse the base64 one.
 */
package app.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.cache.AvatarUpload
import app.cache.MusicRepository
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.robolectric.RuntimeEnvironment
import site.selmetec.music.AstraApplication
import site.selmetec.music.data.api.AstraApi
import site.selmetec.music.data.api.createAstraApi
import java.net.ServerSocket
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

/** The profile: the display name, a preset avatar and an own photo, kept on the server and shown in the headers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ProfileTest {
    /**
     * The driver the current test made; each restart overwrites it so finish closes the latest
     * one.
     */
    private var driver: AppDriver? = null

    /**
     * Resets ana on the shared server before each test.
     */
    @Before
    fun reset() = AppDriver.shared.reset("ana")

    @After
    fun finish() {
        driver?.finish()
        // Reset again afterwards, since these tests change ana's name and avatar on the server.
        AppDriver.shared.reset("ana")
    }

    /**
     * The !! asserts that a session is stored, which holds here because every test is logged in.
     */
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
        // The greeting ends in ", name". The Perfil label being present and the logo text absent
        // shows an avatar is drawn instead of the logo.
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
        // Polls until the stored session has the preset's id.
        assertTrue(app.waitUntil { app.session().avatarId == "3m" })
        app.click("Voltar")
        app.click("Voltar")
        assertTrue(app.homeShows("Clara"))
        // Closes this app before a new one starts.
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
        // The avatar picker asked for any image through ACTION_GET_CONTENT.
        val picker = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals("image/*", picker.intent.type)
        val photo = File(app.app.cacheDir, "foto.png")
        // A 2000×1500 PNG, larger than the size the server copy ends up with.
        photo.outputStream().use { Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Delivers the file as the picker's result.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertTrue(app.waitUntil { app.session().avatarId == "custom" })
        // The server keeps the JPEG, its longest side scaled to 1024 px.
        val url = app.session().avatarUrl
        val sent = URL(url).readBytes()
        val image = BitmapFactory.decodeByteArray(sent, 0, sent.size)
        // 2000×1500 scaled so its longest side is 1024: the factor is 1024/2000 = 0.512, and 1500
        // × 0.512 = 768.
        assertEquals(1024 to 768, image.width to image.height)
        app.click("Voltar")
        app.click("Voltar")
        assertTrue(app.homeShows("Ana"))
        app.finish()
        val again = AppDriver("ana" to "ana123").also { driver = it }
        assertTrue(again.waitFor("Mix pra você"))
        // After the restart, the session has the same avatar id and URL.
        assertEquals("custom" to url, again.session().let { it.avatarId to it.avatarUrl })
    }

    @Test
    fun aFormLoginShowsTheAccountsAvatarInTheHomeAndLibraryHeaders() {
        val app = AppDriver().also { driver = it }
        assertTrue(app.waitFor("Entrar"))
        app.type("Usuário", "ana")
        app.type("Senha", "ana123")
        app.click("Entrar")
        // Waits for up to 20 000 ms for the first home after the form.
        assertTrue(app.waitFor("Mix pra você", 20_000))
        assertTrue(app.homeShows("Ana"))
        app.click("Você")
        assertTrue(app.waitFor("Sua biblioteca"))
        assertTrue(app.waitUntil { app.texts().let { "Perfil" in it && "ASTRA MUSIC" !in it } })
        // Ana's avatar on the server is the preset 1f.
        assertEquals("1f", app.session().avatarId)
    }

    @Test
    fun afterTheOnboardingTheHeadersShowTheChosenAvatar() {
        // Resets bruno before the test so the login reaches the onboarding steps, and again at the
        // end of the test.
        AppDriver.shared.reset("bruno")
        val app = AppDriver().also { driver = it }
        assertTrue(app.waitFor("Entrar"))
        app.type("Usuário", "bruno")
        app.type("Senha", "bruno123")
        app.click("Entrar")
        // Step 1 takes the name and avatar, step 2 the genres, and step 3 starts the app.
        assertTrue(app.waitFor("Passo 1 de 3", 20_000))
        app.type("Seu nome", "Bruno Teste")
        app.click("Avatar 2m")
        app.click("Continuar")
        assertTrue(app.waitFor("Rap / Trap"))
        app.click("Funk BR")
        app.click("Sertanejo")
        app.click("Continuar ✓")
        assertTrue(app.waitFor("Passo 3 de 3"))
        app.click("Começar a ouvir")
        assertTrue(app.waitFor("Mix pra você", 20_000))
        assertTrue(app.homeShows("Bruno"))
        AppDriver.shared.reset("bruno")
    }

    @Test
    fun withTheServerAwayANewNameStaysOnThisDeviceAndAPhotoIsNotTaken() {
        val app = profile()
        // A free port that is closed again at once, so the server calls below cannot connect.
        val away = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }
        runBlocking { app.app.container.sessionRepository.saveServerUrl(away) }
        app.click("Nome")
        app.type("Seu nome", "Clara Souza")
        app.click("Salvar")
        assertTrue(app.waitFor("Clara Souza"))
        // The new name is kept in the local session even though the server could not take it.
        assertTrue(app.waitUntil { app.session().displayName == "Clara Souza" })
        app.click("Avatar")
        app.click("Usar minha foto")
        val shadow = shadowOf(app.activity)
        val photo = File(app.app.cacheDir, "foto.png")
        photo.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // There is no result to wait for, so the test waits a fixed 2 000 ms and then checks that
        // nothing changed.
        app.settle(2_000)
        // The avatar is still the preset 1f with an empty URL, so the photo was not taken.
        assertEquals("1f" to "", app.session().let { it.avatarId to it.avatarUrl })
        app.finish()
        // The server never had the new name: a new start shows its own.
        val again = AppDriver("ana" to "ana123").also { driver = it }
        assertTrue(again.waitFor("Mix pra você"))
        // After the restart, the home greets Ana again, the name the server still has.
        assertTrue(again.homeShows("Ana"))
    }

    @Test
    fun aPhotoGoesAsBase64FirstAsMultipartWhenThatIsRefusedAndFailsPlainlyWithNoServer() {
        // Uses the Robolectric application directly, without a driver.
        val app = RuntimeEnvironment.getApplication() as AstraApplication
        val server = AppDriver.shared
        // Stores a session for ana against the shared server, for the repository the upload goes
        // through.
        runBlocking { app.container.sessionRepository.saveSettings(server.url, "ana", "ana123") }
        val actions = mutableListOf<String?>()
        // The interceptor reads this on each request, so it can be switched between uploads.
        var refuseBase64 = false
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val action = chain.request().url.queryParameter("action")
            actions += action
            // Answers 200 with ok false and unknown_action without the request reaching the
            // server.
            if (refuseBase64 && action == "upload_avatar_base64") {
                // A server without the base64 action.
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body("""{"ok":false,"error":"unknown_action"}""".toResponseBody("application/json".toMediaType())).build()
            } else {
                chain.proceed(chain.request())
            }
        }.build()
        // Makes a new API over the given URL with the recording client and runs one AvatarUpload
        // of three bytes.
        fun upload(url: String) = runBlocking {
            val api = createAstraApi(url, client).create(AstraApi::class.java)
            AvatarUpload(MusicRepository({ api }, app.container.sessionRepository), byteArrayOf(1, 2, 3)).run()
        }
        assertTrue(upload(server.url).savedOk())
        // The base64 action alone succeeded, so no multipart call followed.
        assertEquals(listOf("upload_avatar_base64"), actions)
        actions.clear()
        refuseBase64 = true
        val multipart = upload(server.url)
        // Once base64 is refused, the multipart action follows it.
        assertEquals(listOf("upload_avatar_base64", "upload_avatar"), actions)
        assertTrue(multipart.savedOk())
        assertEquals("custom", multipart.effectiveProfile().resolvedAvatarId())
        // With no server at all, neither call answers.
        refuseBase64 = false
        val away = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }
        val failed = upload(away)
        assertFalse(failed.savedOk())
        assertEquals("Falha ao enviar a foto. Verifique a conexão.", failed.error)
    }
}
