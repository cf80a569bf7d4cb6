package app.share

import android.app.Application

/**
 * Captura crashes de qualquer thread: guarda o relatório e repassa ao
 * handler padrão (sem handler padrão, encerra o processo).
 */
class CrashHandler(private val defaultHandler: Thread.UncaughtExceptionHandler?, private val app: Application) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        // A failure while saving the report must not stop the crash reaching the default handler.
        runCatching {
            CrashReporter.writeCrashReport(app, t, e)
        }
        // With no default handler, the process is ended here instead.
        defaultHandler?.uncaughtException(t, e) ?: run {
            android.os.Process.killProcess(android.os.Process.myPid())
            kotlin.system.exitProcess(10)
        }
    }
}
