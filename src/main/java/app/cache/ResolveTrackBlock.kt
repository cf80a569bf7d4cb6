/*
 * Makes sure a single track has a usable stream URL. It returns the track untouched when it
 * already looks playable, and otherwise fetches it again by its resolved id.
 */
package app.cache

import site.selmetec.music.data.model.TrackDto

class ResolveTrackBlock(
    private val repository: MusicRepository,
    private val dto: TrackDto,
) {
    suspend fun resolve(): TrackDto {
        // A non-blank URL is trusted only when hasAudio is set or the URL contains audio.php.
        if (!dto.streamUrl.isNullOrBlank() && (dto.hasAudio || dto.streamUrl.contains("audio.php"))) {
            return dto
        }
        val (userId, token) = repository.session.credentials()
        // Errors from getTrack become null here instead of propagating.
        val fetched = runCatching {
            repository.apiProvider().getTrack(
                userId = userId,
                token = token,
                trackId = dto.resolvedId(),
            )
        }.getOrNull()
        if (fetched != null && !fetched.streamUrl.isNullOrBlank()) {
            // Blank metadata on the fetched track falls back to the original values
            return fetched.copy(
                title = fetched.title.ifBlank { dto.title },
                artist = fetched.artist.ifBlank { dto.artist },
                cover = fetched.cover.ifBlank { dto.cover },
            )
        }
        // The fetch failed or returned no URL, so the caller's own URL is kept.
        if (!dto.streamUrl.isNullOrBlank()) return dto
        return fetched ?: dto
    }
}
