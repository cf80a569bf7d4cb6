package app.playback

import android.net.Uri
import androidx.navigation.NavHostController
import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.GenreChip

/** Opens the route of a tapped item (the search hands kind 11 its albums, 12 its artists, 13 its genres). */
class NavigationAction(private val navController: NavHostController, private val kind: Int) : (Any) -> Unit {
    override fun invoke(item: Any) {
        val route = when (item) {
            is AlbumDto -> "album/" + Uri.encode(item.resolvedId()) + "?title=" + Uri.encode(item.resolvedTitle()) +
                "&cover=" + Uri.encode(item.resolvedCover()) + "&artist=" + Uri.encode(item.resolvedArtist())
            is ArtistDto -> "artist/" + Uri.encode(item.resolvedId())
            is GenreChip -> "browse/genre?name=" + Uri.encode(item.resolvedName())
            else -> return
        }
        navController.navigate(route)
    }
}
