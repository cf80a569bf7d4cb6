/*
 * Returns one ArtistDto from profilesByKey while it is fresh, and otherwise fetches it and stores
 * it again with wrapTimed.
 */
package app.cache

import site.selmetec.music.data.model.ArtistDto

suspend fun loadArtistInfo(
    artistId: String,
    repository: MusicRepository,
    forceRefresh: Boolean
): ArtistDto {
    if (!forceRefresh) {
        // takeIf drops a stale entry, so the cast gives null and the fetch runs.
        val cached = repository.profilesByKey[artistId].takeIf {
            it.isFresh(600_000L)
        }?.value as ArtistDto?
        if (cached != null) return cached
    }
    val (userId, token) = repository.session.credentials()
    val artist = repository.apiProvider().getArtistInfo(
        username = userId,
        password = token,
        artistId = artistId
    )
    repository.profilesByKey[artistId] = MusicRepository.wrapTimed(artist)
    return artist
}
