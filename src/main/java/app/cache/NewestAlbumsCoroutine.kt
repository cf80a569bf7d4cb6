/*
 * Returns the newest albums, reusing newestAlbumsCache through freshValue unless forceRefresh is
 * true.
 */
package app.cache

import site.selmetec.music.data.model.AlbumDto

suspend fun MusicRepository.newestAlbumsCoroutine(forceRefresh: Boolean): List<AlbumDto> {
    if (!forceRefresh) freshValue<List<AlbumDto>>(newestAlbumsCache, 180000L)?.let { return it }
    val (userId, token) = session.credentials()
    // The cache is written only after a successful fetch.
    return apiProvider().getNewestAlbums(userId, token).also {
        newestAlbumsCache = it.timed()
    }
}
