package app.profile

import android.app.Application
import app.share.CrashReporter
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import site.selmetec.music.AstraApplication
import java.io.File

/**
 * Sends the last crash report (CrashReporter) to the server once: after a successful upload
 * last_crash_sent.flag marks it as sent, and a new crash deletes the flag. Any failure leaves the
 * report for the next start.
 */
class CrashUploadTask(private val app: Application, private val attempt: Int) : Runnable {
    override fun run() {
        val report = CrashReporter.readLastCrash(app) ?: return
        val sentFlag = File(app.filesDir, "last_crash_sent.flag")
        if (sentFlag.exists()) return
        runCatching {
            val container = (app as AstraApplication).container
            val server = runBlocking { container.sessionRepository.getServerUrl() }
            val request = Request.Builder()
                .url("$server/player_api.php?action=crash_report&attempt=$attempt")
                .post(report.toRequestBody("text/plain; charset=utf-8".toMediaType()))
                .build()
            container.httpClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) sentFlag.createNewFile()
            }
        }
    }
}
