package site.selmetec.music

import android.app.Application
import app.core.AppContainer
import app.share.CrashHandler
import app.profile.CrashUploadTask
import worker.UploadThread

/**
 * Process-wide Application. Owns the [AppContainer].
 */
class AstraApplication : Application() {
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()

        // Install the global uncaught-exception handler, handing it the previous default handler.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Installed before the container is built, so exceptions thrown during its construction
        // already reach CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(
            CrashHandler(defaultHandler, this),
        )

        container = AppContainer(this)

        // Fire-and-forget crash upload on a dedicated daemon thread.
        val boot = CrashUploadTask(this, 0)
        UploadThread(boot).apply {
            // A daemon thread does not keep the process alive once the other threads finish.
            isDaemon = true
            name = "astra-crash-upload"
            start()
        }
    }
}
