package app.playback

import app.cache.MusicRepository
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.PlaylistDto

class PlaylistLoader(
    val playlistId: String?,
    val onLoaded: () -> Unit,
    val isLoading: ao.bb_2<Boolean>,
    val repository: MusicRepository,
    val playlistState: ao.bb_2<PlaylistDto?>,
    val errorState: ao.bb_2<String>,
) {
    suspend fun load(scope: CoroutineScope) {
        val id = playlistId?.trim().orEmpty()
        // Trimmed ids under 16 characters, including null or blank ones, return without touching
        // any state.
        if (id.length < 16) return
        isLoading.value = false
        // A failed fetch or a failed cast leaves the playlist null instead of throwing. onLoaded
        // still runs.
        playlistState.value = runCatching { repository.playlist(id) as PlaylistDto }.getOrNull()
        errorState.value = id
        onLoaded()
    }
}
