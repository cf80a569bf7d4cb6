/*
 * Copies a shared playlist into the current user's library through the API. It is exposed as the
 * createSharedPlaylist extension on MusicRepository.
 */
package app.cache

import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.SaveSharedPlaylistResponse

private class SaveSharedPlaylistBlock(private val repository: MusicRepository, private val shareToken: String) {
    suspend fun save(): PlaylistDto? {
        val (userId, token) = repository.session.credentials()
        // A request error, a response with ok false, or a missing playlist each yield null.
        return runCatching {
            repository.apiProvider().saveSharedPlaylist(
                userId = userId,
                token = token,
                shareToken = shareToken.trim(),
            )
        }.getOrNull()?.takeIf { it.ok }?.playlist
    }
}

/** Saves the playlist shared under [shareToken] into the user's library; the copy, or null. */
suspend fun MusicRepository.createSharedPlaylist(shareToken: String): PlaylistDto? = SaveSharedPlaylistBlock(this, shareToken).save()
