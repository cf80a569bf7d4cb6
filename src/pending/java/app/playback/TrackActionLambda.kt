/*
 * Starts a coroutine that acts on the track the playback controller reports at click time, handing
 * it the snackbar host and repository. Because the track is read on each invocation rather than
 * captured, the job targets whatever is playing when the action fires.
 */
package app.playback

import androidx.compose.material3.SnackbarHostState
import app.cache.MusicRepository
import app.player.PlaybackController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.TrackDto

/**
 * Runs a job on the current track: [kind] 0 starts [UpdateTrackJob], any other value [AddTrackAction].
 */
internal class TrackActionLambda(
    private val playerState: PlaybackController,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val navController: MusicRepository,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // A null current track means nothing is loaded, so no job is launched; a non-track
                // value would make this cast throw.
                val track = playerState.state.currentTrack.value as TrackDto?
                if (track != null) {
                    // The job runs in the supplied scope, so cancelling that scope also cancels
                    // any update still in progress.
                    scope.launch(block = UpdateTrackJob(snackbarHostState, navController, track))
                }
            }
            else -> {
                val track = playerState.state.currentTrack.value as TrackDto?
                if (track != null) {
                    // Same null guard as above, so the add action is skipped when no track is
                    // current.
                    scope.launch(block = AddTrackAction(snackbarHostState, navController, track))
                }
            }
        }
    }
}
