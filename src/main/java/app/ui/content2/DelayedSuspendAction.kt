package app.ui.content2

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Espera 120 ms e então envia null ao alvo.
class DelayedSuspendAction(
    val action: BringIntoViewRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The delay is cancellable, so if the scope is cancelled first the target is never called.
        delay(120L)
        action.bringIntoView(null)
    }
}
