/*
 * Serializable server address pair, reading JSON "public_url" into publicUrl; missing fields
 * default to empty strings.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ServerInfoDto(
    val url: String = "",
    @SerialName("public_url") val publicUrl: String = ""
)
