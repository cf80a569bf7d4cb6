package app.profile

import android.app.Application
import android.content.Context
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
 * report for the next start. [kind] is the first commit's lambda variant; 0, the one AstraApplication
 * runs, is the only one.
 */
class CrashUploadTask(private val app: Application, @Suppress("unused") private val kind: Int) : Runnable {
    override fun run() {
        if (!hasUnsentReport(app)) return
        val report = CrashReporter.readLastCrash(app) ?: return
        runCatching {
            val container = (app as AstraApplication).container
            val server = runBlocking { container.sessionRepository.getServerUrl() }
            val request = Request.Builder()
                .url("$server/player_api.php?action=crash_report")
                .post(report.toRequestBody("text/plain; charset=utf-8".toMediaType()))
                .build()
            container.httpClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) sentFlag(app).createNewFile()
            }
        }
    }

    companion object {
        private fun sentFlag(context: Context) = File(context.filesDir, "last_crash_sent.flag")

        /** A crash report is kept and not yet sent. */
        fun hasUnsentReport(context: Context): Boolean =
            CrashReporter.readLastCrash(context) != null && !sentFlag(context).exists()
    }
}
