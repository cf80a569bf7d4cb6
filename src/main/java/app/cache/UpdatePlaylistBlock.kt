/*
 * Renames a playlist and can change its visibility through the API, returning whatever
 * updatePlaylist returns.
 */
package app.cache

class UpdatePlaylistBlock(
    private val repository: MusicRepository,
    private val playlistId: String,
    private val name: String,
    private val isPublic: Boolean?,
) {
    suspend fun update() = run {
        val (userId, token) = repository.session.credentials()
        // A null isPublic is passed on as null, while true and false become "1" and "0".
        repository.apiProvider().updatePlaylist(
            userId = userId,
            token = token,
            playlistId = playlistId,
            name = name.trim(),
            isPublic = isPublic?.let { if (it) "1" else "0" },
        )
    }
}
