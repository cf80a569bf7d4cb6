package app.share

import android.content.Context
import android.os.Build
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Mantém só o ÚLTIMO relatório de crash em filesDir/last_crash.txt —
 * sobrescreve a cada crash novo, então o arquivo nunca cresce sem limite.
 *
 * O relatório contém stack trace + versão + tipo de aparelho.
 */
object CrashReporter {

    /** Lê o último crash salvo, ou null se não tem. */
    fun readLastCrash(context: android.content.Context): String? {
        val file = File(context.filesDir, "last_crash.txt")
        // Files of 20 bytes or less count as no crash, and blank contents also give null.
        return if (file.isFile && file.length() > 20) {
            try {
                InputStreamReader(FileInputStream(file), Charsets.UTF_8).use { it.readText() }.ifBlank { null }
            } catch (_: Throwable) {
                null
            }
        } else null
    }

    fun writeCrashReport(context: Context, thread: Thread, e: Throwable) {
        val report = StringWriter()
        PrintWriter(report).use { pw ->
            pw.println("=== ASTRA CRASH ===")
            pw.println("time=${System.currentTimeMillis()}")
            pw.println("version=1.5.0 (25)")
            pw.println("sdk=${Build.VERSION.SDK_INT} release=${Build.VERSION.RELEASE}")
            pw.println("device=${Build.MANUFACTURER} ${Build.MODEL}")
            pw.println("thread=${thread.name}")
            pw.println("---")
            e.printStackTrace(pw)
            // Causas encadeadas (até 6 níveis)
            var cause: Throwable? = e.cause
            var depth = 0
            // printStackTrace already prints the cause chain; this loop repeats up to 6 causes,
            // and the cap also ends a cyclic chain.
            while (cause != null && depth < 6) {
                pw.println("--- cause ---")
                cause.printStackTrace(pw)
                cause = cause.cause
                depth++
            }
        }
        val file = File(context.filesDir, "last_crash.txt")
        // Overwrites any earlier report; a write failure throws to the caller, which CrashHandler
        // swallows.
        file.writeText(report.toString())
        // Marca como "não enviado" removendo o flag
        File(context.filesDir, "last_crash_sent.flag").delete()
    }
}
