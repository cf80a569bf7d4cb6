package app.playback

/** An album (kind 0, album/{albumId}) or a ready or mood playlist (kind 1, ready_playlist/{id}): the nav graph's name for AlbumOrPlaylistScreen. */
typealias CollectionDestination = AlbumOrPlaylistScreen
