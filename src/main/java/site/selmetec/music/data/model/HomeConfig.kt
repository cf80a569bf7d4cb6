/*
 * Serializable home settings with a flow title, subtitle, sections and genre chips; every field
 * has a default, so omitted keys still decode.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.Serializable

@Serializable
data class HomeConfig(
    val flowTitle: String = "Mix pra você",
    val flowSubtitle: String = "",
    val sections: List<HomeSection> = emptyList(),
    val genres: List<GenreChip> = emptyList(),
)
