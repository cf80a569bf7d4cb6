/*
 * Decodes branding texts; any absent key falls back to its default value.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Branding(
    val appName: String = "ASTRA MUSIC",
    val tagline: String = "",
    val loginSubtitle: String = ""
)
