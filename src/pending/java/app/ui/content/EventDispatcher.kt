/*
 * Sends a UI value to a coroutine that saves it through SettingsStore. Kind picks both the job and
 * the cast applied to value, so a value of the wrong type throws ClassCastException on the calling
 * thread before anything is launched. Each call starts its own coroutine in scope and returns
 * without waiting for it.
 */
package app.ui.content

import app.cache.AudioEffectMode
import app.cache.AudioQuality
import app.cache.SettingsStore
import app.lyrics.ui.SaveFlagCoroutine
import app.lyrics.ui.SavePreferenceCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EventDispatcher(
    private val kind: Int,
    private val scope: CoroutineScope,
    private val store: SettingsStore,
) {
    operator fun invoke(value: Any?) {
        when (kind) {
            // Kinds 0 and 3 both take an AudioEffectMode, and kinds 1 and 4 both take a Boolean,
            // but each goes through a different job.
            0 -> {
                val e = value as AudioEffectMode
                scope.launch { ResetSettingsJob(store, e).execute() }
            }
            1 -> {
                val enabled = value as Boolean
                scope.launch { SetFlagJob(store, enabled).execute() }
            }
            2 -> {
                val quality = value as AudioQuality
                scope.launch { PreferenceWriter(store, quality).execute() }
            }
            3 -> {
                val preset = value as AudioEffectMode
                scope.launch { SavePreferenceCoroutine(store, preset).execute() }
            }
            else -> {
                val enabled = value as Boolean
                scope.launch { SaveFlagCoroutine(store, enabled).execute() }
            }
        }
    }
}
