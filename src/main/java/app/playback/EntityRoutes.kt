/*
 * These are thin wrappers over NavHostController. Tab navigation applies the shared options from
 * NavConfigLambda. Albums, artists and decades get their route from NavigationAction.routeOf, and
 * nothing happens when it returns null.
 */
package app.playback

import androidx.navigation.NavHostController
import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.DecadeDto

/** The navigation helpers that OpenEntityRef calls: a tab, an album, an artist or a decade. */
fun navigateToTab(navController: NavHostController, tab: NavItem) {
    navController.navigate(tab.route) { NavConfigLambda.INSTANCE_14(this) }
}

fun openAlbum(navController: NavHostController, album: AlbumDto) = HomeScreens.openAlbum(navController, album)

fun openArtist(navController: NavHostController, artist: ArtistDto) {
    // When routeOf gives null, the elvis return skips navigate, so no route is pushed.
    navController.navigate(NavigationAction.routeOf(artist) ?: return)
}

fun openDecade(navController: NavHostController, decade: DecadeDto) {
    navController.navigate(NavigationAction.routeOf(decade) ?: return)
}
