package app.playback

import app.state.LibraryState
import app.ui.flow.AppNavigator
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.TrackDto

/**
 * Callback that opens the artist of the given track.
 */
internal class OpenArtistFromTrackRef(
    private val scope: CoroutineScope,
    private val snackbarHostState: LibraryState,
    private val navController: AppNavigator,
    private val kind: Int,
) : (TrackDto) -> Unit {
    /**
     * Each call passes the tapped track, plus the stored scope, state and navigator, to
     * openArtistFromTrack.
     */
    override fun `invoke`(p0: TrackDto) {
        openArtistFromTrack(scope, snackbarHostState, navController, p0)
    }
}
