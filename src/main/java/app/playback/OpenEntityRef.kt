/*
 * Turns one navigation callback class into many by switching on a constructor code, so each call
 * site supplies the matching argument type.
 */
package app.playback

import androidx.navigation.NavHostController
import android.net.Uri
import app.playback.NavItem as MainTab
import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.DecadeDto
import site.selmetec.music.data.model.GenreChip

/**
 * Navigation callback; [kind] selects which kind of entity is opened.
 */
internal class OpenEntityRef(
    private val navController: NavHostController,
    private val kind: Int,
) : (Any) -> Unit {
    override fun `invoke`(p0: Any) {
        // The argument must fit the type expected for kind; any mismatch makes the cast throw
        // ClassCastException instead of navigating.
        when (kind) {
            0 -> navigateToTab(navController, p0 as MainTab)
            1, 5, 6, 7, 10, 11, 14 -> openAlbum(navController, p0 as AlbumDto)
            2, 12 -> openArtist(navController, p0 as ArtistDto)
            3, 8 -> {
                val chip = p0 as GenreChip
                // Both genre branches build the same route, so a chip resolving to "Jazz Funk"
                // opens "browse/genre?name=Jazz%20Funk".
                navController.navigate("browse/genre?name=${Uri.encode(chip.resolvedName())}")
            }
            4, 9 -> openDecade(navController, p0 as DecadeDto)
            13 -> {
                val name = p0 as String
                // Raw strings are trimmed before encoding, so surrounding spaces do not become
                // part of the genre name.
                navController.navigate("browse/genre?name=${Uri.encode(name.trim())}")
            }
            else -> openArtist(navController, p0 as ArtistDto)
        }
    }
}
