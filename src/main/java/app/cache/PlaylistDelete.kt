package app.cache

suspend fun playlistDelete(repository: MusicRepository, playlistId: String): Boolean {
        val (userId, token) = repository.session.credentials()
        return try {
            // A completed call yields its result through isOk().
            repository.apiProvider().deletePlaylist(
                userId,
                token,
                playlistId = playlistId,
            ).isOk
        } catch (exception: Throwable) {
            // A failed request is reported as failure.
            false
        }
    }
