package app.screen

/**
 * The detail screens that the nav graph's destinations call: a ready or mood playlist
 * (PlaylistScreen) and an artist's page (ArtistHeader).
 */
object ComposeScreens {
}
