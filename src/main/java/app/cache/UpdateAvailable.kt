/*
 * Update state carrying the manifest of an available app update.
 */
package app.cache

import site.selmetec.music.data.model.AppUpdateManifest

data class UpdateAvailable(val manifest: AppUpdateManifest) : UpdateState() {
    override fun toString(): String = "Available(manifest=$manifest)"
}
