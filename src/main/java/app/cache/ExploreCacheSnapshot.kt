/*
 * Serializable snapshot of mood chips and ready playlists for one username with a savedAt value;
 * every field defaults to empty or zero.
 */
package app.cache

import kotlinx.serialization.Serializable
import site.selmetec.music.data.model.MoodChip
import site.selmetec.music.data.model.PlaylistDto

@Serializable
data class ExploreCacheSnapshot(
    val username: String = "",
    val moods: List<MoodChip> = emptyList(),
    val readyPlaylists: List<PlaylistDto> = emptyList(),
    val savedAt: Long = 0L,
)
