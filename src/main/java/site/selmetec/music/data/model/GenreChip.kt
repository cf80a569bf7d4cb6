/*
 * Serializable genre entry with alternative name and picture fields, all empty by default, that
 * are reduced to one value each by fallback chains.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GenreChip(
    val name: String = "",
    val title: String = "",
    @SerialName("genre_name") val genreName: String = "",
    val image: String = "",
    val cover: String = "",
    val banner: String = "",
    val id: String = ""
) {
    /**
     * If image is blank, cover is used; if that is blank too, banner is returned, even when it is
     * empty.
     */
    fun resolvedImage(): String = image.ifBlank { cover }.ifBlank { banner }
    /**
     * Same fallback order for the label: name, then title, then the value read from genre_name.
     */
    fun resolvedName(): String = name.ifBlank { title }.ifBlank { genreName }
}
