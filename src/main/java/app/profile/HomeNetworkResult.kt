/*
 * Carries the home screen data gathered from the network in one value; config and profile may be
 * null, while each of the five lists is non-null.
 */
package app.profile

import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.AppConfig
import site.selmetec.music.data.model.DecadeDto
import site.selmetec.music.data.model.GenreChip
import site.selmetec.music.data.model.ProfileDto
import site.selmetec.music.data.model.TrackDto

data class HomeNetworkResult(
    val config: AppConfig?,
    val profile: ProfileDto?,
    val recent: List<TrackDto>,
    val flow: List<TrackDto>,
    val albums: List<AlbumDto>,
    val decades: List<DecadeDto>,
    val genres: List<GenreChip>,
)
