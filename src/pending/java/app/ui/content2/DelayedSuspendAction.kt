package app.ui.content2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Espera 120 ms e então envia null ao alvo.
class DelayedSuspendAction(
    val action: ad.f_2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The delay is cancellable, so if the scope is cancelled first the target is never called.
        delay(120L)
        action.a(null)
    }
}
