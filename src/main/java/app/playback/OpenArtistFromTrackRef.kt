/*
 * Wraps the open-artist action as a plain function value: invoking it with a track passes that
 * track, with the captured coroutine scope, snackbar host and navigation controller, to
 * openArtistFromTrack.
 */
package app.playback

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.TrackDto

/**
 * Callback that opens the artist of the given track.
 */
internal class OpenArtistFromTrackRef(
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val navController: NavHostController,
    private val kind: Int,
) : (TrackDto) -> Unit {
    override fun `invoke`(p0: TrackDto) {
        openArtistFromTrack(scope, snackbarHostState, navController, p0)
    }
}
