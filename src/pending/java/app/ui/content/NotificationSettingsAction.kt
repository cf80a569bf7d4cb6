package app.ui.content

import android.content.Context
import android.content.Intent
import android.provider.Settings
import app.cache.MutableValue
import app.cache.SettingsStore
import app.transition.TransitionHolder
import app.transition.TransitionJob
import app.transition.TransitionSpec
import app.units.Direction
import app.window.DialogHost
import app.window.DialogOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shared `() -> Unit` actions, chosen by [kind]:
 *
 * `0` — starts [ToggleFlagJob], then opens the app's notification settings.
 * `1` — passes new parameters to a [DialogHost].
 * else — restarts a [TransitionHolder] when its key or value changed.
 */
class NotificationSettingsAction(
    val target: Any?,
    val payload: Any?,
    val extra: Any?,
    val context: Any?,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val runFlag = extra as MutableValue<*>
                val store = payload as SettingsStore
                (target as CoroutineScope).launch(block = ToggleFlagJob(store, runFlag, null))
                val ctx = context as Context
                // A missing settings screen is ignored.
                runCatching {
                    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    // This extra names this app's package, so the screen opens on this app's
                    // notification settings.
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, ctx.packageName)
                    ctx.startActivity(intent)
                }
            }
            1 -> (target as DialogHost).update(payload as () -> Unit, extra as DialogOptions, context as Direction)
            else -> {
                val holder = payload as TransitionHolder
                // Both key and value are compared with equals; when neither changed, the running
                // transition is kept and nothing restarts.
                if (target == holder.key && extra == holder.value) {
                    return
                }
                holder.key = target
                holder.value = extra
                // The new job gets the same target and extra just stored, so a repeated call with
                // them returns early above.
                holder.pending = TransitionJob(context as TransitionSpec, holder.scope, target, extra, null)
                holder.flags.active.value = true
                holder.finished = false
                holder.started = true
            }
        }
    }
}
