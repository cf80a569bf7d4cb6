package app.ui.content2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ScrollToEndAction(
    val enabled: Boolean,
    val listState: v.cl_2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!enabled) return
        // Waits 80 ms before reading positions; if the scope is cancelled during the wait, no
        // scroll happens.
        delay(80L)
        val g1 = listState.d.g()
        // Rola a distância que falta até o alvo, com a animação padrão
        w.aq_2.c(listState, (g1 - listState.a.g()).toFloat(), u.at_2(null, 7))
    }
}
