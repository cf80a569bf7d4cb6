package app.cache

import site.selmetec.music.data.api.AstraApi

/**
 * Añade a una playlist con las credenciales de la sesión. Si la llamada falla, devuelve false.
 */
class AddToPlaylistAction(
    private val repo: MusicRepository,
    private val sourceIdArg: String,
    private val targetIdArg: String,
) {
    suspend operator fun invoke(): Boolean {
        // Read outside runCatching, so an exception from credentials() reaches the caller instead
        // of becoming the default result.
        val (userId, token) = repo.session.credentials()
        return runCatching {
            val api: AstraApi = repo.api()
            api.addToPlaylist(userId, token, sourceId = sourceIdArg, targetId = targetIdArg)
                .isOk
        }.getOrDefault(false)
    }
}

/** Adds the track [trackId] to the playlist [playlistId] (AddToPlaylistAction's answer). */
suspend fun MusicRepository.addTrackToPlaylist(playlistId: String, trackId: String): Boolean =
    AddToPlaylistAction(this, playlistId, trackId)()
