/*
 * Fetches the photo URL for one curiosity from the cache and stores it in the state that
 * ArtistCuriosityCard reads, which makes the card load that image.
 */
package app.ui.curiosity

import androidx.compose.runtime.MutableState
import app.cache.ArtistCuriosityCache
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.ArtistCuriosity

class LoadCuriosityCoroutine(
    private val curiosityCache: ArtistCuriosityCache,
    private val curiosity: ArtistCuriosity,
    private val photoUrl: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        photoUrl.value = curiosityCache.loadPhotoUrl(curiosity)
    }
}
