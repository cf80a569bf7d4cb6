package app.playback

import app.cache.MusicRepository as MusicCache

class ResolveIdJob(
    private val musicApi: MusicCache,
) {
    /**
     * Forwards value unchanged to searchArtists and returns its result untyped.
     */
    suspend operator fun invoke(value: String): Any =
        musicApi.searchArtists(value)
}
