package app.playback

import android.net.Uri
import androidx.navigation.NavHostController
import app.state.LibraryState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.TrackDto

/** Opens the page of [track]'s artist, or says "Artista indisponível nesta faixa" when the track has no artist id. */
fun openArtistFromTrack(scope: CoroutineScope, snackbarHostState: LibraryState, navController: NavHostController, track: TrackDto) {
    if (track.artistId.isBlank()) {
        scope.launch { ShowArtistUnavailable(snackbarHostState).invoke() }
    } else {
        navController.navigate("artist/" + Uri.encode(track.artistId))
    }
}
