/*
 * Decodes the playlist import status and reports whether importing is possible: the master enabled
 * flag must be on, plus at least one provider flag.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlaylistImportStatusResponse(
    val ok: Boolean = false,
    val enabled: Boolean = true,
    @SerialName("spotify_public_enabled") val spotifyPublicEnabled: Boolean = true,
    @SerialName("deezer_enabled") val deezerEnabled: Boolean = false,
    val providers: PlaylistImportProviders? = null,
    val message: String? = null,
) {
    fun anyProviderEnabled(): Boolean {
        // Provider values override the top-level flags; a null result falls back, so
        // providers.spotify false beats spotifyPublicEnabled true.
        val spotify = providers?.spotify ?: spotifyPublicEnabled
        val deezer = providers?.deezer ?: deezerEnabled
        return enabled && (spotify || deezer)
    }
}
