/*
 * Keeps the on-screen curiosity current. It prepares the cache, publishes the first curiosity at
 * once (which can be null), then keeps replacing it until the coroutine running it is cancelled.
 */
package app.ui.curiosity

import androidx.compose.runtime.MutableState
import app.cache.ArtistCuriosityCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import site.selmetec.music.data.model.ArtistCuriosity

class RotateCuriosityCoroutine(
    private val artistCuriosityCache: ArtistCuriosityCache,
    private val currentState: MutableState<ArtistCuriosity?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        artistCuriosityCache.prepare()
        currentState.value = artistCuriosityCache.nextCuriosity()
        // Show the next curiosity every four seconds, keeping the current one when none is left
        while (true) {
            // Cancelling the coroutine ends the loop here, at the delay.
            delay(4000L)
            currentState.value = artistCuriosityCache.nextCuriosity() ?: currentState.value
        }
    }
}
