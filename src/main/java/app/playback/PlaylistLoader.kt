/*
 * Fetches a shared playlist by trimmed token, stores the result (null if anything throws) and the
 * token in shared state, then calls onLoaded.
 */
package app.playback

import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import app.cache.playlist
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.PlaylistDto

class PlaylistLoader(
    val shareToken: String?,
    val onLoaded: () -> Unit,
    val saving: MutableState<Boolean>,
    val repository: MusicRepository,
    val playlistState: MutableState<PlaylistDto?>,
    val pendingToken: MutableState<String?>,
) {
    suspend fun load(scope: CoroutineScope) {
        val id = shareToken?.trim().orEmpty()
        // Null, or under 16 characters after trimming: return with state untouched.
        if (id.length < 16) return
        saving.value = false
        playlistState.value = runCatching { repository.playlist(id) as PlaylistDto }.getOrNull()
        pendingToken.value = id
        onLoaded()
    }
}
