/*
 * Runs an artist search on the given text and returns the result untyped.
 */
package app.playback

import app.cache.MusicRepository

class ResolveIdJob(
    private val musicApi: MusicRepository,
) {
    suspend operator fun invoke(value: String): Any =
        musicApi.searchArtists(value)
}
