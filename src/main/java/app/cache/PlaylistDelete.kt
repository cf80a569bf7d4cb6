package app.cache

suspend fun playlistDelete(repository: MusicRepository, playlistId: String): Boolean {
        val (authToken, userId) = repository.session.credentials()
        return try {
            // A completed call yields its result through isOk().
            repository.apiProvider().deletePlaylist(
                authToken,
                userId,
                playlistId = playlistId,
            ).isOk
        } catch (exception: Throwable) {
            // A failed request is reported as failure.
            false
        }
    }
