/*
 * Decoded flags for which playlist import sources are available; absent keys read as false.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.Serializable

@Serializable
data class PlaylistImportProviders(
    val spotify: Boolean = false,
    val deezer: Boolean = false,
)
