/*
 * Serializable catalog of curiosity items; absent fields decode to version 1 and an empty list.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ArtistCuriosityCatalog(
    val version: Int = 1,
    val items: List<ArtistCuriosity> = emptyList()
)
