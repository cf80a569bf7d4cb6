/*
 * Updates a playlist's name and public flag by building an UpdatePlaylistBlock and running its
 * update() on Dispatchers.IO. update()'s result is returned to the suspended caller.
 */
package app.playback

import app.cache.MusicRepository
import app.cache.UpdatePlaylistBlock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChangeVisibilityAction(private val repository: MusicRepository) : suspend (String, String, Boolean) -> Any? {
    override suspend fun invoke(playlistId: String, name: String, isPublic: Boolean): Any? {
        val updatePlaylistBlock = UpdatePlaylistBlock(
            repository,
            playlistId,
            name,
            isPublic
        )
        return withContext(Dispatchers.IO) { updatePlaylistBlock.update() }
    }
}
