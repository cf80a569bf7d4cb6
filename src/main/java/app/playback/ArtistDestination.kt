package app.playback

/** An artist's page (artist/{artistId}): the nav graph's name for the first commit's ArtistScreen. */
typealias ArtistDestination = ArtistScreen
