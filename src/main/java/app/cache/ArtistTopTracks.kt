package app.cache

import site.selmetec.music.data.model.TrackDto

/** An artist's top tracks from the server, through ArtistTopTracksLoader's five-minute cache. */
suspend fun loadArtistTopTracks(repository: MusicRepository, artistId: String, forceRefresh: Boolean): List<TrackDto> =
    ArtistTopTracksLoader(repository, artistId, forceRefresh).load()
