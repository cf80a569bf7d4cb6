package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A mood category. Both `id` / `mood_id` and `name` / `title` are optional;
 * the resolved getters below collapse each pair into a single value.
 */
@Serializable
data class MoodChip(
    val id: String = "",
    @SerialName("mood_id") val moodId: String = "",
    val name: String = "",
    val title: String = "",
    val query: String = "",
    val emoji: String = "",
    val image: String = "",
    val cover: String = "",
) {
    /**
     * Whitespace-only id counts as missing, so mood_id is used; when both are blank, moodId is
     * returned as is, possibly empty.
     */
    fun resolvedId(): String = if (id.isBlank()) moodId else id
    fun resolvedName(): String = if (name.isBlank()) title else name
}
