/*
 * Loads playlists from the repository into a Compose state while a loading flag is raised, then
 * lowers it.
 */
package app.lyrics.ui

import app.cache.MusicRepository
import app.cache.getPlaylists
import androidx.compose.runtime.MutableState
import site.selmetec.music.data.model.PlaylistDto

/**
 * LoadUserPlaylists — lista as playlists do usuário, ignorando as de sistema
 * e a "liked".
 */

class LoadUserPlaylists(
    private val loading: MutableState<Boolean>,
    private val repository: MusicRepository,
    private val playlists: MutableState<List<PlaylistDto>>
) {
    suspend operator fun invoke() {
        loading.value = true
        // Any failure of the fetch is swallowed into an empty list, so the screen shows no
        // playlists rather than an error.
        runCatching { repository.getPlaylists() }
            .getOrElse { emptyList() }
            .filterNot { it.isSystem || it.resolvedId() == "liked" }
            .let { playlists.value = it }
        loading.value = false
    }
}
