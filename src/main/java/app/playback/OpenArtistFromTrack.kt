package app.playback

import androidx.compose.material3.SnackbarHostState
import android.net.Uri
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.TrackDto

/** Opens the page of [track]'s artist, or says "Artista indisponível nesta faixa" when the track has no artist id. */
fun openArtistFromTrack(scope: CoroutineScope, snackbarHostState: SnackbarHostState, navController: NavHostController, track: TrackDto) =
    LibraryMessageHandler(scope, snackbarHostState, navController, 0)(track.artistId)

/**
 * A tap on an artist's name in a detail screen (kind 1: the album's header; 3: a playlist's): opens
 * the artist page of the id it is given, or says "Artista indisponível nesta faixa" for a blank id.
 */
class LibraryMessageHandler(
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val navController: NavHostController,
    private val kind: Int,
) : (String) -> Unit {
    override fun invoke(artistId: String) {
        if (artistId.isBlank()) {
            scope.launch { ShowArtistUnavailable(snackbarHostState).invoke() }
        } else {
            navController.navigate("artist/" + Uri.encode(artistId))
        }
    }
}
