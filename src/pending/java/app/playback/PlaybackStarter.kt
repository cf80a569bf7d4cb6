/*
 * Starts the playback service only when a track is present. It first calls
 * requestNotificationPermission with the launcher. On API 26 and later it starts the service in
 * the foreground, and on older versions as a plain service. If the start throws, it retries once
 * as a plain service.
 */
package app.playback

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher as PermissionLauncher
import androidx.core.content.ContextCompat as ServiceStarter
import site.selmetec.music.data.model.TrackDto
import site.selmetec.music.player.PlaybackService
import androidx.compose.runtime.State as ComposeState

internal suspend fun playbackStarter(
    context: Context,
    trackState: ComposeState<TrackDto?>,
    settings: PermissionLauncher<*, *>,
) {
    // With no current track, neither the permission request nor the service start happens.
    if (trackState.value == null) return
    requestNotificationPermission(context, settings)
    val appContext = context.applicationContext
    val intent = Intent(appContext, PlaybackService::class.java)
    try {
        // startForegroundService exists only from API 26 (O), so older versions take the
        // startService branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ServiceStarter.startForegroundService(appContext, intent)
        } else {
            appContext.startService(intent)
        }
    } catch (error: Exception) {
        // Foreground start refused: retry as a plain service, ignoring any further failure
        runCatching {
            appContext.startService(intent)
        }
    }
}
