/*
 * Serializable section entry holding an id; when enabled is omitted it decodes as true.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.Serializable

@Serializable
data class HomeSection(
    val id: String = "",
    val enabled: Boolean = true,
)
