package app.playback

import android.net.Uri
import androidx.navigation.NavHostController
import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.DecadeDto
import site.selmetec.music.data.model.GenreChip

/**
 * Opens the route of a tapped item: an album, an artist, a genre or a decade (the search hands kind
 * 11 its albums, 12 its artists, 13 its genres; the explore screen 8, 9 and 10 its genres, decades
 * and albums).
 */
class NavigationAction(private val navController: NavHostController, private val kind: Int) : (Any) -> Unit {
    override fun invoke(item: Any) {
        navController.navigate(routeOf(item) ?: return)
    }

    companion object {
        /** The nav graph's route for an album, an artist, a genre or a decade; null for anything else. */
        fun routeOf(item: Any): String? = when (item) {
            is AlbumDto -> "album/" + Uri.encode(item.resolvedId()) + "?title=" + Uri.encode(item.resolvedTitle()) +
                "&cover=" + Uri.encode(item.resolvedCover()) + "&artist=" + Uri.encode(item.resolvedArtist())
            is ArtistDto -> "artist/" + Uri.encode(item.resolvedId())
            is GenreChip -> "browse/genre?name=" + Uri.encode(item.resolvedName())
            is DecadeDto -> "browse/decade?year=" + Uri.encode(item.decadeKey()) + "&title=" + Uri.encode(item.resolvedLabel())
            else -> null
        }
    }
}
