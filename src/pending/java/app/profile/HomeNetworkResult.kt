package app.profile

import site.selmetec.music.data.model.AppConfig
import site.selmetec.music.data.model.ProfileDto

/**
 * Bundles the home data fetched together; config and profile may be absent.
 */
data class HomeNetworkResult(
    val config: AppConfig?,
    val profile: ProfileDto?,
    val recent: List<AlbumDto>,
    val flow: List<AlbumDto>,
    val albums: List<AlbumDto>,
    val decades: List<DecadeDto>,
    val genres: List<GroupByDto>,
)
