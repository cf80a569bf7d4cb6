package app.share

import app.profile.CrashUploadTask
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import site.selmetec.music.AppDriver
import java.io.File

/**
 * Crash reports: an uncaught exception is written by CrashHandler (CrashReporter) and sent to
 * the server once, by the upload thread of the next start; "Enviar relatório de crash" in the About
 * dialog sends a report that waits.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class CrashReportTest {
    private var driver: AppDriver? = null

    @After
    fun finish() {
        driver?.finish()
    }

    /** A thread of the app dies of [message]; the crash goes on to the handler that was there before. */
    private fun crash(message: String) {
        Thread({ throw IllegalStateException(message) }, "astra-worker").apply { start(); join() }
        assertEquals(message, passedOn.removeLast().message)
    }

    /** Android starts the app again: AstraApplication.onCreate, whose upload thread is awaited. */
    private fun AppDriver.start() {
        app.onCreate()
        Thread.getAllStackTraces().keys.filter { it.name == "astra-crash-upload" }.forEach { it.join(10_000) }
    }

    @Test
    fun aCrashIsWrittenAndSentOnceByTheNextStart() {
        val app = AppDriver().also { driver = it }
        val reports = app.server.crashReports
        val before = reports.size
        crash("boom")
        val report = File(app.app.filesDir, "last_crash.txt").readText()
        assertTrue(report.startsWith("=== ASTRA CRASH ===\n"))
        assertTrue("version=1.5.0 (25)" in report && "thread=astra-worker" in report && "IllegalStateException: boom" in report)
        app.start()
        assertEquals(listOf(report), reports.drop(before))
        app.start()
        assertEquals(1, reports.size - before)
        // A new crash is sent again.
        crash("again")
        app.start()
        assertEquals(2, reports.size - before)
        assertTrue("IllegalStateException: again" in reports.last())
    }

    @Test
    fun theAboutDialogSendsAReportThatWaits() {
        val app = AppDriver("ana" to "ana123").also { driver = it }
        assertTrue(app.waitFor("Mix pra você"))
        crash("boom")
        val before = app.server.crashReports.size
        app.click("Perfil")
        app.click("Sobre o Lumen")
        // With the server away the report stays, and so does the button.
        val dead = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }
        runBlocking { app.app.container.sessionRepository.saveServerUrl(dead) }
        app.click("Enviar relatório de crash")
        app.settle(1_000)
        assertTrue(app.texts().contains("Enviar relatório de crash"))
        runBlocking { app.app.container.sessionRepository.saveServerUrl(app.server.url) }
        app.click("Enviar relatório de crash")
        assertTrue(app.waitUntil { "Enviar relatório de crash" !in app.texts() })
        assertEquals(before + 1, app.server.crashReports.size)
        assertTrue("IllegalStateException: boom" in app.server.crashReports.last())
    }

    @Test
    fun aReportOfTwentyBytesOrLessCountsAsNone() {
        val app = AppDriver().also { driver = it }
        val before = app.server.crashReports.size
        File(app.app.filesDir, "last_crash.txt").writeText("=== ASTRA CRASH ===")
        assertFalse(CrashUploadTask.hasUnsentReport(app.app))
        CrashUploadTask(app.app, 0).run()
        assertEquals(before, app.server.crashReports.size)
    }

    companion object {
        /** The crashes that reached the handler installed before the app (the test's own). */
        private val passedOn = mutableListOf<Throwable>()
        private var original: Thread.UncaughtExceptionHandler? = null

        /** Before the app is created, so that its CrashHandler hands crashes on to this handler. */
        @BeforeClass @JvmStatic
        fun handleCrashes() {
            original = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(passedOn) { passedOn += e } }
        }

        @AfterClass @JvmStatic
        fun restoreHandler() = Thread.setDefaultUncaughtExceptionHandler(original)
    }
}
