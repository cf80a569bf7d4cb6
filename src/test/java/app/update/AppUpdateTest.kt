package app.update

import android.provider.Settings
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
 * J37 the app's self-update: the check after the start finds the server's newer version and shows
 * the update dialog; "Atualizar agora" asks for the install permission, then downloads the APK,
 * checks its SHA-256 and stops at the signature check, since the server's APK is not signed like
 * the app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class AppUpdateTest {
    private var driver: AppDriver? = null

    @After
    fun finish() {
        driver?.finish()
        ShadowChoreographer.setPaused(false)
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

    companion object {
        @BeforeClass @JvmStatic
        fun trust() = AppDriver.trustServerCertificate()

        @AfterClass @JvmStatic
        fun distrust() = AppDriver.distrustServerCertificate()
    }
}
