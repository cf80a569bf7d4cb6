package app.playback

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.content.ContextCompat

/**
 * Asks for the notification permission (Android 13 and later) through the shell's [launcher], so
 * that the playback service may show its media notification; nothing happens once it is granted.
 */
fun requestNotificationPermission(context: Context, launcher: ManagedActivityResultLauncher<*, *>) {
    if (Build.VERSION.SDK_INT < 33) return
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) return
    @Suppress("UNCHECKED_CAST")
    (launcher as ManagedActivityResultLauncher<String, *>).launch(Manifest.permission.POST_NOTIFICATIONS)
}

/** Starts the playback service as a foreground service (Android 8 and later). */
object ServiceStarter {
    fun start(context: Context, intent: Intent) {
        ContextCompat.startForegroundService(context, intent)
    }
}
