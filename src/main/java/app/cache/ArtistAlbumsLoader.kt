/*
 * Returns an artist's albums from moodStates while the entry passes isFresh(600_000L), and
 * otherwise fetches them with the session credentials and caches them with wrapTimed.
 */
package app.cache

import site.selmetec.music.data.model.AlbumDto

suspend fun loadArtistAlbums(
    artistId: String,
    repository: MusicRepository,
    forceRefresh: Boolean
): List<AlbumDto> {
    if (!forceRefresh) {
        val cached = repository.moodStates[artistId]
        if (cached.isFresh(600_000L)) {
            (cached?.value as List<AlbumDto>?)?.let { return it }
        }
    }
    val (userId, token) = repository.session.credentials()
    val albums = repository.apiProvider().getArtistAlbums(
        username = userId,
        password = token,
        artistId = artistId
    )
    // Any result is cached, even an empty list.
    repository.moodStates[artistId] = MusicRepository.wrapTimed(albums)
    return albums
}
