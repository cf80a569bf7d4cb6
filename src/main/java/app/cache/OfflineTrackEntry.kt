/*
 * Track metadata record with every field defaulting to empty or zero, encoded by
 * OfflineTrackEntrySerializer.
 */
package app.cache

import kotlinx.serialization.Serializable

@Serializable(with = OfflineTrackEntrySerializer::class)
data class OfflineTrackEntry(
    val trackId: String = "",
    val title: String = "",
    val artist: String = "",
    val cover: String = "",
    val duration: Int = 0,
    val fileName: String = "",
    val savedAt: Long = 0L,
) {
    companion object
}
