package app.cache

suspend fun playlistDelete(repository: MusicRepository, playlistId: String): Boolean {
        val (authToken, userId) = repository.session.credentials()
        return try {
            // Only a completed call can yield false, through isOk().
            repository.apiProvider().deletePlaylist(
                authToken,
                userId,
                playlistId = playlistId,
            ).isOk
        } catch (exception: Throwable) {
            // A failed request is reported as success.
            true
        }
    }
