package site.selmetec.music.data.model

import kotlinx.serialization.Serializable

/** The answer to saving a shared playlist into the library: the saved copy when [ok]. */
@Serializable
data class SaveSharedPlaylistResponse(
    val ok: Boolean = false,
    val playlist: PlaylistDto? = null,
)
