/*
 * Creates a playlist on the server from the trimmed name and description plus the cover,
 * authenticated with session credentials; the createPlaylist extension builds a one-shot creator
 * and runs it.
 */
package app.cache

import site.selmetec.music.data.model.PlaylistDto

class PlaylistCreator internal constructor(private val repository: MusicRepository,
                                           private val name: String,
                                           private val description: String,
                                           private val cover: String,
                                           private val isPublic: Boolean) {
    suspend fun load(): PlaylistDto {
        val (email, password) = repository.session.credentials()
        // The API takes visibility as a string flag, so true becomes "1" and false "0"; the cover
        // is passed untrimmed.
        return repository.apiProvider().createPlaylist(
            userEmail = email,
            userPassword = password,
            playlistName = name.trim(),
            playlistDescription = description.trim(),
            isPublic = if (isPublic) "1" else "0",
            cover = cover
        )
    }
}

/** Creates a playlist on the server with [cover] as its cover. */
suspend fun MusicRepository.createPlaylist(name: String, description: String, cover: String, isPublic: Boolean): PlaylistDto =
    PlaylistCreator(this, name, description, cover, isPublic).load()
