/*
 * Deserializes a decade entry and derives display values from it: the first non-blank label, the
 * first non-blank image, and a key taken from the number or from a year in the label.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decade entry; every field has a default, so missing fields are tolerated.
 */
@Serializable
data class DecadeDto(
    val decade: Int? = null,
    val name: String = "",
    val title: String = "",
    val label: String = "",
    @SerialName("album_count") val albumCount: Int = 0,
    val image: String = "",
    val cover: String = "",
    val banner: String = ""
) {
    fun resolvedLabel(): String =
        label.ifBlank { name }.ifBlank { title }.ifBlank {
            // When every text field is blank, a decade of 1980 gives "1980s", and a null decade
            // gives an empty string.
            decade?.let { "${it}s" }.orEmpty()
        }

    fun resolvedImage(): String =
        image.ifBlank { cover }.ifBlank { banner }

    /**
     * With a null decade, a label such as "Hits of 1990s" yields "1990", and a label with no year
     * yields an empty string.
     */
    fun decadeKey(): String =
        decade?.toString() ?: Regex("(19|20)\\d{2}").find(resolvedLabel())?.value.orEmpty()
}
