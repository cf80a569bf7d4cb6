/*
 * Refreshes playlists with the flag false and returns the result untyped.
 */
package app.playback

import repository.MusicRepository

private suspend fun refreshPlaylistsJob(repository: MusicRepository): Any? =
    repository.refreshPlaylists(false)
