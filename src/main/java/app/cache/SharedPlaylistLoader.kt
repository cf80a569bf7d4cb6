/*
 * Resolves a shared playlist from a whitespace-trimmed share token, using the session's
 * credentials. A failed call gives null instead of throwing.
 */
package app.cache

import app.cache.MusicRepository

internal class SharedPlaylistLoader(
    private val repository: MusicRepository,
    private val rawShareToken: String,
) {
    suspend fun load() =
            run {
                val (userId, token) = repository.session.credentials()
                runCatching {
                    repository.api().getSharedPlaylist(
                            userId,
                            token,
                            sharedPlaylistId = rawShareToken.trim(),
                    )
                }
                        .getOrNull()
                        ?.takeIf {
                            it.resolvedId().isNotBlank() ||
                                    it.resolvedName().isNotBlank() ||
                                    it.shareToken.isNotBlank()
                        }
            }
}
