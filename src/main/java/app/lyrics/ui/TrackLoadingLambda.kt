/*
 * Sets loading to true at once, then launches LoadUserPlaylists in scope with done, repository and
 * result. loading itself is never passed on or cleared here.
 */
package app.lyrics.ui

import app.cache.MusicRepository
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.PlaylistDto

// Marca loading e inicia LoadUserPlaylists no escopo; as duas variantes fazem o mesmo.
class TrackLoadingLambda(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val done: MutableState<Boolean>,
    private val repository: MusicRepository,
    private val result: MutableState<List<PlaylistDto>>,
    private val variant: Int
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> {
                // Set before launch, so loading is already true before the coroutine has run.
                loading.value = true
                scope.launch { LoadUserPlaylists(done, repository, result).invoke() }
            }
            else -> {
                loading.value = true
                scope.launch { LoadUserPlaylists(done, repository, result).invoke() }
            }
        }
    }
}
