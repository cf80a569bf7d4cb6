package app.cache

import site.selmetec.music.data.model.PlaylistDto

suspend fun playlistShare(repository: MusicRepository, playlistId: String): PlaylistDto? {
        val (userId, token) = repository.session.credentials()
        val playlist = try {
            repository.apiProvider().ensurePlaylistShare(
                userId,
                token,
                playlistId = playlistId.trim(),
            )
        } catch (exception: Throwable) {
            null
        }
        // A playlist with neither a share URL nor a share token is treated as unshared and gives
        // null, just like a failed request.
        return playlist?.takeIf {
            it.resolvedShareUrl().isNotBlank() || it.shareToken.isNotBlank()
        }
    }

/** The playlist with its share link, which the server makes on the first ask (playlistShare). */
suspend fun MusicRepository.getPlaylist(playlistId: String): PlaylistDto? = playlistShare(this, playlistId)

/** The playlist shared under [shareToken] (SharedPlaylistLoader); null when the server has none. */
suspend fun MusicRepository.playlist(shareToken: String): PlaylistDto? = SharedPlaylistLoader(this, shareToken).load()
