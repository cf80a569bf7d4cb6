package app.playback

import app.cache.MusicRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The library's "Editar" (PlaylistEditDialog): a playlist's name, description, visibility and
 * cover in one update on the server, on the IO dispatcher; the updated playlist comes back.
 */
class EditPlaylistAction(private val repository: MusicRepository) : suspend (String, String, String, Boolean, String) -> Any? {
    override suspend fun invoke(playlistId: String, name: String, description: String, isPublic: Boolean, cover: String): Any? =
        withContext(Dispatchers.IO) {
            val (user, password) = repository.session.credentials()
            repository.apiProvider().updatePlaylist(
                user, password, playlistId, name.trim(), if (isPublic) "1" else "0", description.trim(), cover,
            )
        }
}
