/*
 * Holds the serializable bootstrap config; every field has a default, so absent keys decode to
 * false, an empty list or null.
 */
package app.bootstrap

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import site.selmetec.music.data.model.AppUpdateManifest

@Serializable
@SerialName("site.selmetec.music.data.bootstrap.BootstrapCfg")
data class BootstrapCfg(
    val ok: Boolean = false,
    val dns: List<String> = emptyList(),
    /** OTA Update manifest */
    val ota: AppUpdateManifest? = null
)
