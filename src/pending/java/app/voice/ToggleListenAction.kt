package app.voice

import android.content.Context
import ao.bb_2
import ao.cz_2
import be.resetVoiceState
import be.startVoiceSession
import be.z_2
import app.identity.g_2
import p0.a_2

class ToggleListenAction(
    private val engine: SpeechEngine,
    private val context: Context,
    private val permissions: g_2,
    private val listening: bb_2<Boolean>,
    private val busy: bb_2<Boolean>,
    private val statusText: bb_2<String?>,
    private val lastError: bb_2<String?>,
    private val preferLocal: Boolean,
    private val errorState: bb_2<String?>,
    private val partialState: cz_2,
    private val finalState: cz_2,
) : a_2 {
    override fun invoke() {
        when {
            // While listening, the first tap stops and waits for results; any other tap cancels
            // the engine and resets the state.
            listening.value -> when {
                !busy.value && statusText.value.let { it == null || !A0.i_2.bq(it, "Entendendo", true) } -> {
                    busy.value = true
                    // busy is set before stopping, so a repeated tap falls through to the cancel
                    // branch.
                    statusText.value = "Entendendo..."
                    engine.stopListening()
                }
                else -> {
                    engine.cancel()
                    resetVoiceState(listening, busy, lastError, statusText)
                }
            }
            z_2.i(context, "android.permission.RECORD_AUDIO") == 0 -> startVoiceSession(
                preferLocal, engine, errorState, lastError, busy, statusText, listening,
                partialState as bb_2<*>, finalState as bb_2<*>,
            )
            else -> permissions.an("android.permission.RECORD_AUDIO")
        }
    }
}
