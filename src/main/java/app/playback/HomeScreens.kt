package app.playback

import androidx.activity.compose.ManagedActivityResultLauncher
import android.content.Context
import androidx.navigation.NavHostController
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.player.PlaybackController
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.TrackDto
import java.net.URLDecoder

/** A route argument as it was before URLEncoder or Uri.encode put it in the route. */
fun urlDecode(value: String): String = URLDecoder.decode(value, "UTF-8")

/** The home's navigation and playback helpers that the detail screens and album cards call. */
object HomeScreens {
    fun urlDecode(value: String): String = app.playback.urlDecode(value)

    fun playTrack(
        controller: PlaybackController,
        navController: NavHostController,
        scope: CoroutineScope,
        offlineStore: OfflineStore,
        context: Context,
        repository: MusicRepository,
        launcher: ManagedActivityResultLauncher<*, *>,
        track: TrackDto,
        tracks: List<TrackDto>,
    ) = app.ui.flow.playTrack(controller, navController, scope, offlineStore, context, repository, launcher, track, tracks)

    fun openAlbum(navController: NavHostController, album: AlbumDto) {
        navController.navigate(NavigationAction.routeOf(album) ?: return)
    }
}
