/*
 * Does nothing when disabled; otherwise waits 80 ms and then animates the scroll state to its end
 * with a default spring.
 */
package app.ui.content2

import androidx.compose.animation.core.SpringSpec
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ScrollToEndAction(
    val enabled: Boolean,
    val listState: ScrollState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!enabled) return
        delay(80L)
        // maxValue is read after the delay, so with maxValue 900 and value 300 the scroll moves by
        // 600.
        val g1 = listState.maxValue
        // Rola a distância que falta até o alvo, com a animação padrão
        listState.animateScrollBy((g1 - listState.value).toFloat(), SpringSpec())
    }
}
