package app.update

import android.content.Context
import android.provider.Settings
import androidx.compose.runtime.mutableStateOf
import app.cache.UpdateAvailable
import app.cache.UpdateState
import app.cache.lookupUpdate
import app.ui.content.InstallUpdateAction
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import site.selmetec.music.AstraApplication
import site.selmetec.music.data.model.AppUpdateManifest
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import site.selmetec.music.AppDriver
import java.io.File

/**
 * The app's self-update: the check after the start finds the server's newer version and shows
 * the update dialog; "Atualizar agora" asks for the install permission, then downloads the APK,
 * checks its SHA-256 and stops at the signature check, since the server's APK is not signed like
 * the app. Then the check from the About dialog, the 12-hour wait, which APKs are kept, and the
 * manifest's other field names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class AppUpdateTest {
    private var driver: AppDriver? = null

    @After
    fun finish() {
        driver?.finish()
        ShadowChoreographer.setPaused(false)
        AppDriver.shared.offeredVersion = 26
    }

    private val AppDriver.checker get() = app.container.appUpdateChecker
    private val dead = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }

    /** Points the app's server and bootstrap settings at a port where nothing answers. */
    private fun AppDriver.serverAway() {
        runBlocking { app.container.sessionRepository.saveServerUrl(dead) }
        app.getSharedPreferences("astra_bootstrap", Context.MODE_PRIVATE).edit().putString("url", "$dead/bootstrap.php").commit()
    }

    @Test
    fun theCheckAfterTheStartOffersTheUpdateWhichDownloadsAndMeetsTheSignatureCheck() {
        val app = AppDriver("ana" to "ana123", updateCheck = true, secure = true).also { driver = it }
        assertTrue(app.waitFor("Mix pra você"))
        // The update dialog's logo pulses without end: with Robolectric's choreographer paused, a
        // frame runs only as the test moves the clock on.
        ShadowChoreographer.setPaused(true)
        assertTrue(app.waitFor("Nova versão disponível"))
        assertTrue(app.texts().containsAll(listOf("v1.6.0", "Letras sincronizadas e correções.", "Agora não")))
        app.click("Atualizar agora")
        // Without the permission to install apps, the system's setting for it opens first.
        assertTrue(app.waitFor("Permita instalar apps deste app e toque em Atualizar de novo."))
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app.app).nextStartedActivity.action)
        shadowOf(app.app.packageManager).setCanRequestPackageInstalls(true)
        app.click("Tentar novamente")
        assertTrue(app.waitFor("Esta atualização usa outra assinatura", 20_000))
        val apk = File(app.app.filesDir, "updates/app-update-26.apk")
        val served = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url("${app.server.httpsUrl}/apk/astra-26.apk").build())
            .execute().use { it.body!!.bytes() }
        assertArrayEquals(served, apk.readBytes())
        // The signature check refused it: no installer was opened.
        assertNull(shadowOf(app.app).nextStartedActivity)
        app.click("Agora não")
        assertTrue(app.waitUntil { "Nova versão disponível" !in app.texts() })
    }

    @Test
    fun theAboutDialogChecksAtOnceAndSaysWhatItFound() {
        val app = AppDriver("ana" to "ana123").also { driver = it }
        assertTrue(app.waitFor("Mix pra você"))
        app.click("Perfil")
        app.click("Sobre o Lumen")
        app.server.offeredVersion = 25
        app.click("Verificar atualizações")
        assertTrue(app.waitFor("Você já está na versão mais recente."))
        // Checked a moment ago, yet a check asked for goes to the server again.
        app.server.offeredVersion = 26
        ShadowChoreographer.setPaused(true)
        app.click("Verificar atualizações")
        assertTrue(app.waitFor("Nova versão disponível"))
        app.click("Agora não")
        assertTrue(app.waitUntil { "Nova versão disponível" !in app.texts() })
        app.serverAway()
        app.click("Verificar atualizações")
        assertTrue(app.waitFor("Não foi possível verificar agora. Tente mais tarde."))
    }

    @Test
    fun theCheckOnItsOwnWaitsTwelveHoursBetweenLooks() {
        val app = AppDriver("ana" to "ana123").also { driver = it }
        val prefs = app.app.getSharedPreferences("astra_app_update", Context.MODE_PRIVATE)
        assertEquals(UpdateState.Idle, runBlocking { lookupUpdate(app.checker, false) })
        prefs.edit().putLong("last_check_ms", System.currentTimeMillis() - 13 * 3_600_000L).commit()
        val found = runBlocking { lookupUpdate(app.checker, false) } as UpdateAvailable
        assertEquals(26, found.manifest.versionCode)
        assertTrue(found.manifest.apkUrl.endsWith("/apk/astra-26.apk"))
        assertTrue(System.currentTimeMillis() - prefs.getLong("last_check_ms", 0) < 60_000)
        assertEquals(UpdateState.Idle, runBlocking { lookupUpdate(app.checker, false) })
        assertTrue(runBlocking { lookupUpdate(app.checker, true) } is UpdateAvailable)
    }

    @Test
    fun onlyTheServersApkOverHttpsWithItsHashIsKeptAndThenUsedAgain() {
        val app = AppDriver("ana" to "ana123", secure = true).also { driver = it }
        val offered = app.checker.fetchManifest("${app.server.httpsUrl}/update.json")!!
        fun prepare(manifest: AppUpdateManifest) = runBlocking { app.checker.prepareUpdate(manifest) }
        for (url in listOf("https://elsewhere.example/apk/a.apk", "${app.server.httpsUrl}/share.php", "${app.server.url}/apk/astra-26.apk")) {
            assertEquals("untrusted_url", prepare(offered.copy(apkUrl = url)).exceptionOrNull()?.message)
        }
        val corrupt = offered.copy(sha256 = "0".repeat(64))
        assertEquals("apk_hash_mismatch", prepare(corrupt).exceptionOrNull()?.message)
        val updates = File(app.app.filesDir, "updates")
        assertTrue(updates.list().orEmpty().isEmpty())
        // "Atualizar agora" says so.
        shadowOf(app.app.packageManager).setCanRequestPackageInstalls(true)
        val message = mutableStateOf<String?>(null)
        val downloading = mutableStateOf(false)
        runBlocking { InstallUpdateAction(app.checker, corrupt, message, downloading).execute() }
        assertEquals("Arquivo corrompido. Tente de novo.", message.value)
        assertFalse(downloading.value)
        val kept = prepare(offered).getOrThrow().file
        assertEquals(File(updates, "app-update-26.apk"), kept)
        // A file already kept with the right hash is used again without the server.
        app.serverAway()
        assertEquals(kept, prepare(offered).getOrThrow().file)
    }

    @Test
    fun aManifestIsReadUnderItsOtherFieldNames() {
        val checker = (RuntimeEnvironment.getApplication() as AstraApplication).container.appUpdateChecker
        val text = """{"app_update":{"version_code":27,"version":"1.7.0","download_url":"/apk/a.apk","sha256":"ab","message":"Novo","required":true}}"""
        assertEquals(AppUpdateManifest(27, "1.7.0", "/apk/a.apk", "ab", "Novo", true), checker.parseManifest(text))
        assertNull(checker.parseManifest("[1]"))
    }

    companion object {
        @BeforeClass @JvmStatic
        fun trust() = AppDriver.trustServerCertificate()

        @AfterClass @JvmStatic
        fun distrust() = AppDriver.distrustServerCertificate()
    }
}
