package app.ui.content

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.runtime.MutableState
import app.cache.PlaybackPrefs
import app.cache.SettingsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The settings list's "Notificações" row, as the first commit's NotificationSettingsAction kind 0
 * does it (that shared class waits in src/pending: its other kinds are Compose internals): turns
 * the playback notifications flag over ([ToggleFlagJob], from the [prefs] shown) and opens the
 * system's notification settings for this app. A missing settings screen is ignored.
 */
class NotificationToggleAction(
    private val scope: CoroutineScope,
    private val store: SettingsStore,
    private val prefs: MutableState<PlaybackPrefs?>,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        scope.launch { ToggleFlagJob(store, prefs).execute() }
        runCatching {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            context.startActivity(intent)
        }
    }
}
