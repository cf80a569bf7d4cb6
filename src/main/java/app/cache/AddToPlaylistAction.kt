package app.cache

import site.selmetec.music.data.api.AstraApi

/**
 * Añade a una playlist con las credenciales de la sesión. Si la llamada falla, devuelve false.
 */
class AddToPlaylistAction(
    private val repo: MusicRepository,
    private val playlistId: String,
    private val trackId: String,
) {
    suspend operator fun invoke(): Boolean {
        // Read outside runCatching, so an exception from credentials() reaches the caller instead
        // of becoming the default result.
        val (userId, token) = repo.session.credentials()
        return runCatching {
            val api: AstraApi = repo.api()
            api.addToPlaylist(userId, token, playlistId = playlistId, trackId = trackId)
                .isOk
        }.getOrDefault(false)
    }
}

/** Adds the track [trackId] to the playlist [playlistId] (AddToPlaylistAction's answer). */
suspend fun MusicRepository.addTrackToPlaylist(playlistId: String, trackId: String): Boolean =
    AddToPlaylistAction(this, playlistId, trackId)()
